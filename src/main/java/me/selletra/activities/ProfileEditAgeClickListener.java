/*
 * Click handler of the profile editor's edit-age button: it reveals the age bar by moving the
 * editor into enabled mode.
 */
package me.selletra.activities;

import android.view.View;

class ProfileEditAgeClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileEditAgeClickListener(Profile profile)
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
