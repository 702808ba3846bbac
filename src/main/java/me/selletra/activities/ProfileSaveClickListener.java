package me.selletra.activities;

import android.view.View;

class ProfileSaveClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileSaveClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        // Switches to enabled mode only; no save starts here.
        profile.showEnabledMode();
    }
}
