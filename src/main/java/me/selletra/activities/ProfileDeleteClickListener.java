package me.selletra.activities;

import android.view.View;

class ProfileDeleteClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileDeleteClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        // Switches to extended mode only; nothing is deleted here.
        profile.showExtendedMode();
    }
}
