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
        // Shows the viewed profile's description. The profile must already be loaded, because it
        // is not null-checked here.
        AppUtils.showBio(profileView.host, profileView.profile.getDescription(), profileView);
    }
}
