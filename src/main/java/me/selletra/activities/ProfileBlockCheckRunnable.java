/*
 * Checks the chat database for a stored mute of the viewed user by the current user. Only if one
 * exists does it post the blocked-state UI update to the main thread.
 */
package me.selletra.activities;

class ProfileBlockCheckRunnable implements Runnable
{
    final ProfileView profileView;

    ProfileBlockCheckRunnable(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void run()
    {
        if (profileView.chatDatabase.isSilent(
                profileView.userId, profileView.user.getObjectId()))
        {
            profileView.runOnUiThread(new ProfileBlockCheckUiRunnable(this));
        }
    }
}
