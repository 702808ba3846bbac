/*
 * Click handler of the editor's less button: hides the age bar and the extra panel by returning to
 * basic mode.
 */
package me.selletra.activities;

import android.view.View;

class ProfileLessClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileLessClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        // Switches the screen to basic mode.
        profile.showBasicMode();
    }
}
