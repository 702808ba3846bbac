/*
 * Lets other components finish MainSliderActivity or bring it to the front by broadcasting one of
 * two action strings; any other action is ignored.
 */
package me.selletra.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainSliderBroadcastReceiver extends BroadcastReceiver {
    final MainSliderActivity activity;

    MainSliderBroadcastReceiver(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // A null action makes the string switch throw NullPointerException, which lands in this
        // catch and is only printed.
        try {
            switch (intent.getAction()) {
                case "me.selletra.FINISH_MSACTIVITY":
                    this.activity.finish();
                    return;
                case "me.selletra.BRING_MF_TOFRONT":
                    this.activity.bringToFront();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
