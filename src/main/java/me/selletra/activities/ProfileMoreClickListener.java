package me.selletra.activities;

import android.view.View;

class ProfileMoreClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileMoreClickListener(Profile profile)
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
