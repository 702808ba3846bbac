/*
 * Male button of the profile editor: clears the edited profile's female flag and recolours both
 * gender buttons; saveProfile later sends it.
 */
package me.selletra.activities;

import android.view.View;

class ProfileMaleClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileMaleClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        // Changes only the gender flag and the view; nothing is saved here.
        profile.characterProfile.setFemale(false);
        profile.showMaleState();
    }
}
