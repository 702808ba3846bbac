/*
 * Handles the earn-karma button. It opens the localized tutorial page at its karma anchor, cancels
 * the dialog and sends an analytics hit recording the choice.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class KarmaTutorialClickListener implements View.OnClickListener {


    final Activity activity;
    final AlertDialog dialog;
    final Tracker tracker;

    KarmaTutorialClickListener(Activity activity, AlertDialog dialog, Tracker tracker) {
        this.activity = activity;
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl("http://messenger.example/" + AppUtils.getLanguageCode() + "/tutorial.htm#karma", activity);
        // cancel() also fires any OnCancelListener set on this dialog, so such a listener runs in
        // addition to the hit below.
        dialog.cancel();
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription("not enough karma - earn karma").build());
    }
}
