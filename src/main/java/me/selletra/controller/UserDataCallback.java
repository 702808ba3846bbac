/*
 * Turns the map returned by a Parse cloud function into a CharacterProfile and stamps it with the
 * requested userId. It saves the profile to ChatDatabase under the current user's id and hands it
 * to the optional listener. On error it passes the exception to AppUtils.handleError and calls the
 * listener's onError with null.
 */
package me.selletra.controller;

import android.app.Activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

import me.selletra.callbacks.ResultCallback;
import me.selletra.model.CharacterProfile;

final class UserDataCallback implements FunctionCallback {

    @Override
    public void done(Object object, Throwable e) {
        // Both done overloads cast the result to a map and share handleResult.
        Map<String, Object> result = (Map<String, Object>) object;
        handleResult(result, (ParseException) e);
    }

    @Override
    public void done(Object object, ParseException e) {
        Map<String, Object> result = (Map<String, Object>) object;
        handleResult(result, e);
    }

    public void handleResult(Map<String, Object> result, ParseException e) {
        if (e == null) {
            CharacterProfile profile = AppUtils.parseProfile(result);
            // userId is set after parsing, so it replaces any id the parse produced.
            profile.setUserId(userId);
            // When isNew is set, any age that came back from the server is replaced by
            // 0 before saving.
            if (isNew)
                profile.setAge(0);
            // AppUtils.currentUser must be set at this point, because its objectId keys the save.
            ChatDatabase.getInstance(activity).saveProfile(profile, AppUtils
                    .currentUser.getObjectId());
            if (listener != null) {
                listener.onSuccess(profile);
            }
        } else {
            AppUtils.handleError(e, activity);
            if (listener != null) {
                listener.onError(null);
            }
        }
    }

    final String userId;
    final boolean isNew;
    final Activity activity;
    final ResultCallback listener;

    UserDataCallback(String userId, boolean isNew, Activity activity, ResultCallback
            listener) {
        this.userId = userId;
        this.isNew = isNew;
        this.activity = activity;
        this.listener = listener;
    }
}
