/*
 * Receives a freshly fetched user from a Parse get call. On success it stores the user through
 * AppUtils.saveUser and then hands it to the optional UserCallback. On failure it passes the error
 * to AppUtils.handleError, and the listener hears nothing.
 */
package me.selletra.controller;

import android.app.Activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import me.selletra.callbacks.UserCallback;

final class CurrentUserCallback implements GetCallback {

    @Override
    public void done(Object object, Throwable e) {
        handleUser((ParseUser) object, (ParseException) e);
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        handleUser((ParseUser) object, e);
    }

    public void handleUser(ParseUser freshUser, ParseException e) {
        if (e == null) {
            AppUtils.saveUser(freshUser);
            if (listener != null) {
                listener.setCurrentUser(freshUser);
            }
        } else {
            AppUtils.handleError(e, activity);
        }
    }

    final UserCallback listener;
    final Activity activity;

    CurrentUserCallback(UserCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }
}
