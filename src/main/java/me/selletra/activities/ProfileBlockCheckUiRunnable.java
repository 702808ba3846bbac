/*
 * UI-thread step of the group block check: it reaches the profile screen through the check task
 * and swaps the block button for the unblock button.
 */
package me.selletra.activities;

import android.view.View;

class ProfileBlockCheckUiRunnable implements Runnable
{
    final ProfileBlockCheckRunnable task;

    ProfileBlockCheckUiRunnable(ProfileBlockCheckRunnable task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // Shows the group unblock button in place of the group block button.
        task.profileView.groupBlockButton.setVisibility(View.GONE);
        task.profileView.groupUnblockButton.setVisibility(View.VISIBLE);
    }
}
