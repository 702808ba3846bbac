/*
 * Handles a login result. On success it saves the user, refreshes AppUtils.currentUser, registers
 * the installation and notifies the callback. On failure it only passes the error and activity to
 * AppUtils.handleError.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.Context;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import me.selletra.callbacks.UserCallback;

final class LoginCallback implements LogInCallback {
    final Context context;
    final Activity activity;
    final UserCallback callback;

    LoginCallback(Context context, Activity activity, UserCallback callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;

    }

    @Override
    public void done(ParseUser user, ParseException e) {
        if (e == null) {
            AppUtils.saveUser(user);
            AppUtils.currentUser = AppUtils.getCurrentUser(context);
            AppUtils.registerInstallation(activity);
            AppUtils.notifyUser(callback, AppUtils.currentUser);


            // The sync takes its username from AppUtils.currentUser, so it must run after the
            // refresh above.
            if (AppUtils.syncEnabled) {
                ChatDatabase db = ChatDatabase.getInstance(context);
                db.startSyncTask(context, AppUtils.currentUser.getUsername(), activity);
            }
        } else {
            AppUtils.handleError(e, activity);
        }
    }
}
