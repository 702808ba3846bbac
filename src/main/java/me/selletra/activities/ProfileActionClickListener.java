/*
 * Click handler that forwards a tap to the profile screen's onActionClick.
 */
package me.selletra.activities;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener
{
    final Profile profile;

    ProfileActionClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View v)
    {
        profile.onActionClick();
    }
}
