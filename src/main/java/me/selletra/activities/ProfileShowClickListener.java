package me.selletra.activities;

import android.view.View;

class ProfileShowClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileShowClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        // Changes only the visibility flag and the view; nothing is saved here.
        profile.characterProfile.setVisible(true);
        profile.showVisibleState();
    }
}
