/*
 * Female button of the profile editor: sets the edited profile's flag and recolours both gender
 * buttons; saveProfile later sends the flag.
 */
package me.selletra.activities;

import android.view.View;

class ProfileFemaleClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileFemaleClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        // Changes only the gender flag and the view; nothing is saved here.
        profile.characterProfile.setFemale(true);
        profile.showFemaleState();
    }
}
