package me.selletra.controller;

import android.content.DialogInterface;

/**
 * Only logs that the not-enough-karma dialog was cancelled; no other state changes.
 */
final class KarmaCancelListener implements DialogInterface.OnCancelListener {


    final com.google.android.gms.analytics.r tracker;

    KarmaCancelListener(com.google.android.gms.analytics.r tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        tracker.a(new com.google.android.gms.analytics.l().a("not enough karma dialogue - canceled on click outside").a());
    }
}
