package me.selletra.activities;

import android.content.DialogInterface;

import me.selletra.model.ScoredLabel;

/**
 * Records that the user accepted the chat rules shown in the dialog; the key and text are fixed
 * when the dialog is built.
 */
class ContactActionListener implements DialogInterface.OnClickListener {

    final ConversationActivity activity;
    final ScoredLabel contact;
    final String text;

    ContactActionListener(ConversationActivity activity, ScoredLabel contact, String text) {
        this.activity = activity;
        this.contact = contact;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.database.saveParams(contact, text, activity);
        // The dialog is cancelled only after the action has been handed over.
        dialog.cancel();
    }


}
