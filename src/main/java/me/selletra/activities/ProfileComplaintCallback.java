/*
 * Receives the cloud answer to a complaint sent from the profile screen: on success control passes
 * to the screen's checkBanRights, on failure a no-connection warning shows.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class ProfileComplaintCallback implements FunctionCallback {
    final ProfileView profileView;

    ProfileComplaintCallback (ProfileView view){
        profileView = view;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // The Throwable overload funnels into the ParseException one, so both entry points share
        // one body.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        // Progress stays up on success because checkBanRights continues the work. Only failure
        // hides it and reports no connection.
        if (parseException == null) {
            profileView.checkBanRights();
        } else {
            AppUtils.hideProgress(profileView);
            AppUtils.showAlert(profileView,
                    profileView.getString(R.string.NO_CONNECTION),
                    2);
        }
    }
}
