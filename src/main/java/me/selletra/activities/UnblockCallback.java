package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class UnblockCallback implements FunctionCallback {
    final ProfileView profileView;
    final boolean finishAfter;

    UnblockCallback (ProfileView view, boolean finish){
        profileView = view;
        finishAfter = finish;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            // Removes the relation from current user to profile and adds the reverse one, from
            // profile to current user. Argument order matters.
            profileView.dataStore.removeRelation(profileView.currentUser.getObjectId(), profileView.profileId);
            profileView.dataStore.addRelation(profileView.profileId, profileView.currentUser.getObjectId());
            AppUtils.showMessage(profileView,
                    profileView.getString(R.string.OK),
                    -1);

            // finishAfter only controls whether the screen switches to the unblocked state.
            if (finishAfter) {
                profileView.showUnblocked();
            }
        } else {
            AppUtils.showError(parseException, profileView);
        }

        AppUtils.hideProgress(profileView);
    }
}
