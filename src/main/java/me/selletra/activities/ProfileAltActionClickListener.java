/*
 * Click handler that calls the same onActionClick as ProfileActionClickListener, so both controls
 * behave alike.
 */
package me.selletra.activities;

import android.view.View;

class ProfileAltActionClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileAltActionClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        profile.onActionClick();
    }
}
