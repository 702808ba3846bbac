package me.selletra.activities;

import android.view.View;

import me.selletra.model.CharacterProfile;
import me.selletra.controller.AppUtils;

/**
 * Passes the dialogue id and the bio of the conversation's profile on to
 * the invite handler.
 */
class InviteClickListener implements View.OnClickListener {
    final ConversationActivity activity;

    InviteClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * sendInvite receives the dialogue id and the bio copied from activity.profileBio.
     */
    @Override
    public void onClick(View v) {
        CharacterProfile txtbox = new CharacterProfile();
        txtbox.setName(activity.displayName);
        txtbox.setBio(activity.profileBio);
        AppUtils.sendInvite(
            activity.dialogueId,
            txtbox.getBio(),
            activity
        );
    }
}
