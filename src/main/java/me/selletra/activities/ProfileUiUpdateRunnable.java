package me.selletra.activities;

import android.view.View;

class ProfileUiUpdateRunnable implements Runnable
{
    final ProfileBlockCheckRunnable task;

    ProfileUiUpdateRunnable(ProfileBlockCheckRunnable task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // Shows the unblock button in place of the block button.
        task.profileView.blockButton.setVisibility(View.GONE);
        task.profileView.unblockButton.setVisibility(View.VISIBLE);
    }
}
