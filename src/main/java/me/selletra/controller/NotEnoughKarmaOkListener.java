/*
 * Click handler for the dismiss choice of the not-enough-karma dialog. It cancels the dialog and
 * sends an analytics exception hit with its own description, so it can be told apart from the buy
 * choice.
 */
package me.selletra.controller;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class NotEnoughKarmaOkListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Tracker tracker;

    NotEnoughKarmaOkListener(AlertDialog dialog, Tracker tracker) {
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("not enough karma - ok")
                .build());
    }


}
