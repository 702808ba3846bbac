package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import me.selletra.R;

/**
 * Button handler for the not-enough-karma dialog that starts a purchase for the signed-in user.
 */
final class BuyKarmaClickListener implements View.OnClickListener {


    final Activity activity;
    final AlertDialog dialog;
    final com.google.android.gms.analytics.r tracker;

    BuyKarmaClickListener(Activity activity, AlertDialog dialog, com.google.android.gms.analytics.r tracker) {
        this.activity = activity;
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        // Without a current user there is no object id to buy for, so an orange error alert is
        // shown instead.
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
        // The dialog is cancelled and the event logged whichever branch ran.
        dialog.cancel();
        tracker.a(new com.google.android.gms.analytics.l().a("not enough karma - buy karma").a());
    }
}
