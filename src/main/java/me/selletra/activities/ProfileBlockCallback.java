package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.KeyValue;

/**
 * Result handler for a cloud call made through BlockUserRunnable. It reaches the profile screen
 * only through that runnable's listener.
 */
class ProfileBlockCallback implements FunctionCallback {
    final BlockUserRunnable profileActivity;

    ProfileBlockCallback ( BlockUserRunnable callback ) {
        profileActivity = callback;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // The cast assumes every error delivered here is a ParseException.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            AppUtils.showAlert(profileActivity.listener.profileView, profileActivity.listener.profileView.getString(R.string.OK), -1);
            // On success, stores the pair of current user id and viewed profile id in the local
            // data store.
            KeyValue kv = new KeyValue(profileActivity.listener.profileView.user.getObjectId(),
                    profileActivity.listener.profileView.userId);
            profileActivity.listener.profileView.chatDatabase.saveBlock(kv);
        } else {
            AppUtils.handleError(parseException, profileActivity.listener.profileView);
        }

        // Runs on both success and failure, so progress is hidden either way.
        AppUtils.hideProgress(profileActivity.listener.profileView);
    }
}
