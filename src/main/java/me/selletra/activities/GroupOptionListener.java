/*
 * Closes the dialog, then opens either the group options or the receiver profile. The choice
 * depends on the global AppUtils.groupChat flag at the moment of the click.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.view.View;

import me.selletra.controller.AppUtils;

class GroupOptionListener implements View.OnClickListener {

    final ConversationActivity activity;
    final AlertDialog dialog;

    GroupOptionListener(ConversationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.cancel();
        if (AppUtils.groupChat) activity.openGroupOptions();
        else activity.openReceiverProfile();

    }
}
