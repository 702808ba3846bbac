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
        // Profile info must already be loaded, because the share code comes from it.
        AppUtils.shareProfile(profileView.userName, profileView.profileInfo.getShareCode(), profileView);
    }
}
