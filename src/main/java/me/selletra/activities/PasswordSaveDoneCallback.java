/*
 * Ends the password-row save. Progress is hidden on both outcomes; then success opens the
 * password-sent dialog and a failure goes to AppUtils.handleError.
 */
package me.selletra.activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

import me.selletra.controller.AppUtils;

class PasswordSaveDoneCallback implements SaveCallback {
    final PasswordSaveCallback passwordSaveCallback;

    PasswordSaveDoneCallback(PasswordSaveCallback passwordSaveCallback) {
        this.passwordSaveCallback = passwordSaveCallback;
    }

    public void done(ParseException e) {
        AppUtils.hideProgress(passwordSaveCallback.activity);
        if (e == null) {
            passwordSaveCallback.activity.showPasswordSentDialog();
            return;
        }
        AppUtils.handleError(e, passwordSaveCallback.activity);
    }
}
