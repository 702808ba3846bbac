/*
 * Receives the ip lookup result for device registration. A String result goes to registerDevice.
 * On error it logs, and ten seconds later IpRetryRunnable restarts the whole lookup through
 * startDeviceRegistration, so a run of errors keeps retrying every ten seconds.
 */
package me.selletra.activities;

import android.os.Handler;
import android.util.Log;

import me.selletra.callbacks.ResultCallback;

class IpRetryCallback extends ResultCallback {
    final LoginActivity activity;

    IpRetryCallback(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(final Object result) {
        // Only a String result reaches registerDevice. Any other result ends the chain with no retry.
        if (result instanceof String) {
            String ip = (String) result;
            activity.registerDevice(ip);
        }
    }

    @Override
    public void onError(Object error) {
        Log.i("RETRYING_IPS", "error getting ip");
        Handler retryHandler = new Handler();
        retryHandler.postDelayed(new IpRetryRunnable(this), 10000);
    }
}
