/*
 * Loads a profile in two stages. The local chat store is read first and drawn at once if it has
 * the profile; then a remote load runs through AppUtils.loadProfile, and ProfileDataListener
 * handles its reply. Nothing happens when userId is null.
 */
package me.selletra.activities;

import me.selletra.controller.AppUtils;

class ProfileDataLoader implements Runnable {
    final ProfileView profileView;

    ProfileDataLoader (ProfileView view){
        profileView = view;
    }

    @Override
    public void run() {
        if (profileView.userId != null) {
            profileView.characterProfile = profileView.chatDatabase.getProfile(profileView.userId,
                    profileView.user.getObjectId());

            boolean noData = true;

            if (profileView.characterProfile != null) {
                profileView.postUiUpdate();
                // Progress is shown only when nothing useful is cached, meaning there is no local
                // profile or its name is null.
                noData = profileView.characterProfile.getName() == null;
            }

            if (noData) {
                profileView.runOnUiThread(new ShowProgressRunnable(this));
            }

            AppUtils.loadProfile(profileView.userId, profileView, new ProfileDataListener(this), false);
        }
    }
}
