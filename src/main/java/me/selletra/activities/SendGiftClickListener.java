/*
 * Gift slot handler on a viewed profile: a click opens the gift screen for that profile's user,
 * inside the dialogue the profile screen holds as dialogueId.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class SendGiftClickListener implements View.OnClickListener {
    final ProfileView profileView;

    SendGiftClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Passes the viewed profile's user id. The profile must already be loaded, because it
        // is not null-checked here.
        AppUtils.onGiftSlotEmpty(profileView.dialogueId, profileView.characterProfile.getUserId(), profileView);
    }
}
