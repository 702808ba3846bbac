package me.selletra.controller;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.r;

final class NotEnoughKarmaOkListener implements View.OnClickListener {
    final AlertDialog dialog;
    final r tracker;

    NotEnoughKarmaOkListener(AlertDialog dialog, r tracker) {
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        // Same as the buy button minus the purchase; only the label passed to the tracker differs.
        dialog.cancel();
        tracker.a(new l()
                .a("not enough karma - ok")
                .a());
    }


}
