package me.selletra.activities;

import android.app.AlertDialog;
import android.view.View;

import me.selletra.controller.AppUtils;

class ReportSendListener implements View.OnClickListener {

    final ConversationActivity activity;
    final AlertDialog dialog;

    ReportSendListener(ConversationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.cancel();
        // The report carries the dialogue id and the reported user's id; the chat name is not part
        // of it.
        AppUtils.sendReport(activity.dialogueId, activity.reportUserId, activity);

    }
}
