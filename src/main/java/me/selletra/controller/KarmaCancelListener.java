/*
 * Sends an analytics exception hit whenever the dialog it is attached to is cancelled, which
 * includes back presses, outside touches and cancel() calls.
 */
package me.selletra.controller;

import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class KarmaCancelListener implements DialogInterface.OnCancelListener {


    final Tracker tracker;

    KarmaCancelListener(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription("not enough karma dialogue - canceled on click outside").build());
    }
}
