package me.selletra.activities;

import android.view.View;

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
        // Restores the block button. The unblock button becomes invisible but keeps its layout
        // space.
        task.listener.profileView.blockButton.setVisibility(View.VISIBLE);
        task.listener.profileView.unblockButton.setVisibility(View.INVISIBLE);
    }
}
