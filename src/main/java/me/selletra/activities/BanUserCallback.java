package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class BanUserCallback implements FunctionCallback {
    final ProfileView profileView;

    BanUserCallback(ProfileView view) {
        profileView = view;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        // Progress is hidden before either branch runs, so it closes even if showBanInfo throws.
        AppUtils.hideProgress(profileView);

        if (parseException == null) {
            AppUtils.showAlert(profileView,
                    profileView.getString(R.string.OK),
                    -1);
            // result is passed on unchecked, and showBanInfo decides how to read it.
            profileView.showBanInfo(result);
        } else {
            AppUtils.handleError(parseException, profileView);
        }
    }
}
