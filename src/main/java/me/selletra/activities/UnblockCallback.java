package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class UnblockCallback implements FunctionCallback {
    final ProfileView profileView;
    final boolean switchButtons;

    UnblockCallback (ProfileView view, boolean switchButtons){
        profileView = view;
        this.switchButtons = switchButtons;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            // Removes the local block of the profile by the current user and the profile's silent
            // entry: the server keeps one block for both (BlockPrivate), which UnblockPrivate has
            // lifted. Argument order matters.
            profileView.chatDatabase.deleteBlock(profileView.user.getObjectId(), profileView.userId);
            profileView.chatDatabase.deleteSilent(profileView.userId, profileView.user.getObjectId());
            AppUtils.showAlert(profileView,
                    profileView.getString(R.string.OK),
                    -1);

            // switchButtons only controls whether the screen switches to the unblocked state.
            if (switchButtons) {
                profileView.showBlockButton();
            }
        } else {
            AppUtils.handleError(parseException, profileView);
        }

        AppUtils.hideProgress(profileView);
    }
}
