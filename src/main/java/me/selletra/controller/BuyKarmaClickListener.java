/*
 * Handles the buy-karma button of an AlertDialog. If a user is logged in, it starts a purchase for
 * that user; otherwise it shows an error alert. In both cases it then cancels the dialog and
 * reports the choice to analytics.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import me.selletra.R;

final class BuyKarmaClickListener implements View.OnClickListener {


    final Activity activity;
    final AlertDialog dialog;
    final Tracker tracker;

    BuyKarmaClickListener(Activity activity, AlertDialog dialog, Tracker tracker) {
        this.activity = activity;
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        // AppUtils.currentUser is read when the click happens, not when the listener is built.
        if (AppUtils.currentUser != null) {
            AppUtils.startPurchase(null, AppUtils.currentUser
                            .getObjectId(),
                    activity,
                    true);
        } else {
            AppUtils.showAlert(
                    activity,
                    activity.getString(R.string.ERROR_TRY_LATER),
                    2);
        }
        // The cancel and the analytics hit run on both branches, so the dialog closes even when no
        // purchase could start.
        dialog.cancel();
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription("not enough karma - buy karma").build());
    }
}
