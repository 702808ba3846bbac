package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class ProfileLoadCallback implements FunctionCallback {
    final ProfileView profileView;

    ProfileLoadCallback(ProfileView view) {
        profileView = view;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        // Progress is hidden before either branch runs, so it closes even if updateProfile throws.
        AppUtils.hideProgress(profileView);

        if (parseException == null) {
            AppUtils.showMessage(profileView,
                    profileView.getString(R.string.OK),
                    -1);
            // result is passed on unchecked, and updateProfile decides how to read it.
            profileView.updateProfile(result);
        } else {
            AppUtils.showError(parseException, profileView);
        }
    }
}
