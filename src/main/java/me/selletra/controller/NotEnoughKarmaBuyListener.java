package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.r;

import me.selletra.activities.SendGiftActivity;
import me.selletra.model.ChatInfo;

final class NotEnoughKarmaBuyListener implements View.OnClickListener {
    final Activity activity;
    final ChatInfo item;
    final AlertDialog dialog;
    final r tracker;

    NotEnoughKarmaBuyListener(Activity activity, ChatInfo item, AlertDialog dialog, r tracker) {
        this.activity = activity;
        this.item = item;
        this.dialog = dialog;
        this.tracker = tracker;
    }

    @Override
    public void onClick(View v) {
        // buyGift runs only from a SendGiftActivity. From any other activity the click just
        // cancels the dialog.
        if (activity instanceof SendGiftActivity)
            ((SendGiftActivity) activity).buyGift(item.getName());

        // The dialog is cancelled and the tracker called whether or not buyGift ran.
        dialog.cancel();
        tracker.a(new l()
                .a("not enough karma - buy gift for money")
                .a());
    }
}
