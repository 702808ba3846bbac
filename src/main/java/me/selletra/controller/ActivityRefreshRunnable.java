/*
 * Wraps AppUtils.refreshApp for one activity in a Runnable, so the refresh can be posted or
 * scheduled.
 */
package me.selletra.controller;

import android.app.Activity;

final class ActivityRefreshRunnable implements Runnable {
    final Activity activity;

    ActivityRefreshRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.refreshApp(activity);
    }
}
