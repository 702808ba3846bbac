package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class ProfileShareClickListener implements View.OnClickListener
{
    final ProfileView profileView;

    ProfileShareClickListener(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void onClick(View view)
    {
        // The profile must already be loaded, because the name and user id come from it.
        AppUtils.shareProfile(profileView.characterProfile.getName(), profileView.characterProfile.getUserId(), profileView);
    }
}
