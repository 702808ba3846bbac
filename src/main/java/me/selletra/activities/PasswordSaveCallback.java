/*
 * Receives the ip lookup result when a password row must be created. A String ip becomes a new
 * Passwords object holding the username, the device id, a one-element ips list and the ids that
 * AppUtils.buildIds derives from it, and PasswordSaveDoneCallback finishes the save. A non-String
 * result does nothing. A lookup error hides progress and shows a retry alert.
 */
package me.selletra.activities;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import me.selletra.R;
import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.AppUtils;

class PasswordSaveCallback extends ResultCallback {
    final LoginActivity activity;
    final String username;
    final String deviceId;

    PasswordSaveCallback(LoginActivity activity, String username, String deviceId) {
        super();
        this.activity = activity;
        this.username = username;
        this.deviceId = deviceId;
    }

    @Override
    public void onSuccess(final Object result) {
        if (result instanceof String) {
            String ip = (String) result;
            ParseObject passwordRow = new ParseObject("Passwords");
            passwordRow.put("username", username);
            passwordRow.put("deviceId", deviceId);
            List<String> ips = new ArrayList<>();
            ips.add(ip);
            passwordRow.put("ips", ips);
            passwordRow.put("ids", AppUtils.buildIds(ips));
            passwordRow.saveInBackground(new PasswordSaveDoneCallback(this));
        }
    }

    @Override
    public void onError(Object error) {
        AppUtils.hideProgress(activity);
        AppUtils.showAlert(activity, activity.getString(R.string.TRY_AGAIN), 2);
    }
}
