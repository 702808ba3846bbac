/*
 * Click handler of the editor's more button: shows the age bar and the extra panel with languages
 * and message colour.
 */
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
        // Switches the screen to extended mode.
        profile.showExtendedMode();
    }
}
