/*
 * Click handler for the buy choice of the not-enough-karma dialog. When the host activity is a
 * SendGiftActivity, it starts buying the gift using the item's product id; any other activity
 * skips the purchase. In both cases the dialog is cancelled, and an analytics exception hit
 * records this choice.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import me.selletra.activities.SendGiftActivity;
import me.selletra.model.ChatInfo;

final class NotEnoughKarmaBuyListener implements View.OnClickListener {
    final Activity activity;
    final ChatInfo item;
    final AlertDialog dialog;
    final Tracker tracker;

    NotEnoughKarmaBuyListener(Activity activity, ChatInfo item, AlertDialog dialog, Tracker tracker) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof SendGiftActivity)
            ((SendGiftActivity) activity).buyGift(item.getProductId());

        dialog.cancel();
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("not enough karma - buy gift for money")
                .build());
    }
}
