package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class UnblockUiRunnable implements Runnable
{
    final UnblockRunnable task;

    UnblockUiRunnable(UnblockRunnable task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        // Restores the group block button. The group unblock button becomes invisible but keeps
        // its layout space.
        task.listener.profileView.groupBlockButton.setVisibility(View.VISIBLE);
        task.listener.profileView.groupUnblockButton.setVisibility(View.INVISIBLE);
        AppUtils.hideProgress(task.listener.profileView);
    }
}
