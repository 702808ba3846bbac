/*
 * Handles the result of a login attempt and takes one of three paths. On success it hides
 * progress, then either finishes login through onLoginSuccess or, when isValidPassword rejects the
 * typed password, stores a generated password on the user and continues in
 * GeneratedPasswordSaveCallback. An error whose lowercased message mentions invalid login
 * parameters turns into a signUp call with the same credentials; any other error goes to
 * AppUtils.handleError.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import me.selletra.controller.AppUtils;

class LoginCallback implements LogInCallback {
    final LoginActivity activity;
    final String password;
    final String username;
    final boolean automaticLogin;

    LoginCallback(LoginActivity activity, String password, String username, boolean automaticLogin) {
        this.activity = activity;
        this.password = password;
        this.username = username;
        this.automaticLogin = automaticLogin;
    }

    public void done(ParseUser user, ParseException e) {
        if (e == null) {
            AppUtils.hideProgress(this.activity);
            // When isValidPassword returns false, a new password replaces the current one
            // and onLoginSuccess is not called here.
            if (!this.activity.isValidPassword(this.password)) {
                final String generatedPassword = this.activity.generatePassword();
                user.put("password", generatedPassword);
                user.saveInBackground(new GeneratedPasswordSaveCallback(this, generatedPassword));
                // The generated_password flag is committed right away, before the background save
                // reports success or failure.
                SharedPreferences sharedPrefs = this.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("generated_password", true);
                editor.commit();
            } else {
                this.activity.onLoginSuccess(user, this.username, this.password, this.automaticLogin, false);
            }
        } else if (!e.getMessage().toLowerCase().contains("invalid login parameters")) {
            AppUtils.handleError(e, this.activity);
        } else {
            this.activity.signUp(this.username, this.password);
        }
    }
}
