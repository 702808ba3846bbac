package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class ProfileClickListener implements View.OnClickListener {
    final ProfileView profileView;

    ProfileClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Passes the viewed profile's user id. The profile must already be loaded, because it
        // is not null-checked here.
        AppUtils.onGiftSlotEmpty(profileView.dialogueId, profileView.giftInventory.getBio(), profileView);
    }
}
