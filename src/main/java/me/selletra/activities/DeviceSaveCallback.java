package me.selletra.activities;

import android.os.Handler;
import android.util.Log;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Device save callback that schedules another save 10 seconds after a failure.
 */
class DeviceSaveCallback implements SaveCallback {
    final LoginActivity activity;
    final String ip;

    DeviceSaveCallback(LoginActivity activity, String ip) {
        this.activity = activity;
        this.ip = ip;
    }

    /**
     * Success ends the chain. Any failure other than a validation error retries with the same ip.
     */
    public void done(ParseException e) {
        // Validation errors are not retried
        if (e != null && e.getCode() != ParseException.VALIDATION_ERROR) {
            Log.i("RETRYING_IPS", "error saving device");
            new Handler().postDelayed(new DeviceRetryRunnable(this), 10000);
        }
    }
}
