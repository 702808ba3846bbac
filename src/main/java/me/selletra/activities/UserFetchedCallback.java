/*
 * Completes a successful settings save: it stores the refreshed user, reloads it into the message
 * color activity, rebuilds the views, shows the OK alert and hides progress.
 */
package me.selletra.activities;

import com.parse.ParseUser;

import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;

class UserFetchedCallback implements UserCallback
{
    final SaveSettingsCallback callback;

    UserFetchedCallback(SaveSettingsCallback cb)
    {
        callback = cb;
    }

    @Override
    public void setCurrentUser(ParseUser user)
    {
        AppUtils.saveUser(user);
        // setupViews runs after this assignment, so it reads the refreshed user.
        callback.activity.user = AppUtils.getCurrentUser(callback.activity.getApplicationContext());

        callback.activity.setupViews();

        AppUtils.showAlert(callback.activity, callback.activity.getString(R.string.OK), 1);

        AppUtils.hideProgress(callback.activity);
    }
}
