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
    final String deviceId;

    DeviceSaveCallback(LoginActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    /**
     * Success ends the chain. Any failure other than code 142 retries with the same device id.
     */
    public void done(ParseException e) {
        // Errors with code 142 are not retried
        if (e != null && e != null && e.getCode() != 142) {
            Log.i("RETRYING_IPS", "error saving device");
            Handler retryHandler = new Handler();
            retryHandler.postDelayed(new DeviceRetryRunnable(this), 10000);
        }
    }
}
