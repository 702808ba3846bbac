/*
 * Checks connectivity when run and shows the NO_CONNECTION alert only when the activity reports
 * being offline. When online it does nothing.
 */
package me.selletra.controller;

import android.app.Activity;

import me.selletra.R;

final class ConnectionCheckRunnable implements Runnable {
    @Override
    public void run() {
        if (!AppUtils.isOnline(activity))
            AppUtils.showAlert(activity, activity.getString(R.string.NO_CONNECTION),
                    2);
    }

    final Activity activity;

    ConnectionCheckRunnable(Activity activity) {
        this.activity = activity;
    }
}
