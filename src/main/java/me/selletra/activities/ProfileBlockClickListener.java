/*
 * Block button handler that shows progress and runs BlockUserRunnable on a new thread, which keeps
 * its database and cloud calls off the UI thread.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class ProfileBlockClickListener implements View.OnClickListener
{
    final ProfileView profileView;

    ProfileBlockClickListener(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils.showProgress(profileView);
        Thread thread = new Thread(new BlockUserRunnable(this));
        thread.start();
    }
}
