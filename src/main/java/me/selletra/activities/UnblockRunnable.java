/*
 * Clears a mute of the viewed user off the UI thread. It removes the silent record for this user
 * pair, calls unblockPrivate, clears the blocked flag and posts the button update to the UI
 * thread.
 */
package me.selletra.activities;

import me.selletra.controller.AppUtils;

class UnblockRunnable implements Runnable
{
    final ProfileUnblockClickListener listener;

    UnblockRunnable(ProfileUnblockClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // A null, empty or "none" user id skips all of this and only hides the progress. Unlike
        // the block path, no alert is shown.
        if ((listener.profileView.userId != null) &&
                !listener.profileView.userId.isEmpty() &&
                !listener.profileView.userId.equals("none"))
        {
            listener.profileView.chatDatabase.deleteSilent(
                    listener.profileView.userId, listener.profileView.user.getObjectId());
            // The mute's server block (BlockPrivate) is lifted too; false keeps the private
            // buttons hidden.
            listener.profileView.unblockPrivate(false);
            listener.profileView.userBlocked = false;
            listener.profileView.runOnUiThread(new UnblockUiRunnable(this));
        } else
        {
            AppUtils.hideProgress(listener.profileView);
        }
    }
}
