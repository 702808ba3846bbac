/*
 * Unblock button handler that shows progress and runs UnblockRunnable on a new thread. Both of
 * that runnable's paths later hide the progress.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class ProfileUnblockClickListener implements View.OnClickListener
{
    final ProfileView profileView;

    ProfileUnblockClickListener(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void onClick(View view)
    {
        AppUtils.showProgress(profileView);
        Thread thread = new Thread(new UnblockRunnable(this));
        thread.start();
    }
}
