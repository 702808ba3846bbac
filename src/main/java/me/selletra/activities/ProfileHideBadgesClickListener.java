package me.selletra.activities;

import android.view.View;

class ProfileHideBadgesClickListener implements View.OnClickListener
{
    final ProfileView profileView;

    ProfileHideBadgesClickListener(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void onClick(View view)
    {
        // Hides the hint and shows whichever of the two panels exist; a missing panel is skipped.
        profileView.hintView.setVisibility(View.INVISIBLE);
        if (profileView.mainPanel != null)
        {
            profileView.setPanelVisible(profileView.mainPanel, true);
        }
        if (profileView.extraPanel != null)
        {
            profileView.setPanelVisible(profileView.extraPanel, true);
        }
    }
}
