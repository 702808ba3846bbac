package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.controller.AppUtils;

class BanInfoCallback implements FunctionCallback {
    final ProfileView profileView;

    BanInfoCallback (ProfileView view){
        profileView = view;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            // The same showBanInfo path as BanUserCallback, but without a success message.
            profileView.showBanInfo(result);
        } else {
            AppUtils.handleError(parseException, profileView);
        }

        // Hides progress after either outcome, whereas BanUserCallback hides it before
        // updating.
        AppUtils.hideProgress(profileView);
    }
}
