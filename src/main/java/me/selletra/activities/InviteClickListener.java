package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

/**
 * Passes the dialogue id and the group invitation's text on to
 * the invite handler.
 */
class InviteClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    InviteClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * sendInvite receives the dialogue id and the invitation text.
     */
    @Override
    public void onClick(View v) {
        AppUtils.sendInvite(
            activity.dialogueId,
            activity.inviteText,
            activity
        );
    }
}
