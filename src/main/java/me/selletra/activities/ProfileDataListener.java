/*
 * Receives the result of the remote profile load started by ProfileDataLoader. A CharacterProfile
 * result replaces the screen's profile and schedules a redraw; any other result leaves the current
 * profile in place.
 */
package me.selletra.activities;

import me.selletra.R;
import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.AppUtils;
import me.selletra.model.CharacterProfile;

class ProfileDataListener extends ResultCallback {
    final ProfileDataLoader dataLoader;

    ProfileDataListener(ProfileDataLoader loader){
        dataLoader = loader;
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof CharacterProfile) {
            dataLoader.profileView.characterProfile = (CharacterProfile)result;
            dataLoader.profileView.postUiUpdate();
        }

        // Progress is hidden on every outcome, since ProfileDataLoader may have shown it.
        AppUtils.hideProgress(dataLoader.profileView);
    }

    @Override
    public void onError(Object error) {
        // On error, whatever profile the local store supplied stays on screen.
        AppUtils.showAlert(dataLoader.profileView, dataLoader.profileView.getString(R.string.ERROR_TRY_LATER),
                2);
        AppUtils.hideProgress(dataLoader.profileView);
    }
}
