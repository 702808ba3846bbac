/*
 * Click handler that opens the super powers screen from a viewed profile. Unlike the other
 * launchers, it sets no "from" extra.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class OpenSuperPowersFromProfileListener implements View.OnClickListener
{
    final ProfileView profileView;

    OpenSuperPowersFromProfileListener(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(profileView, SuperPowersActivity.class);

        profileView.startActivity(intent);
    }
}
