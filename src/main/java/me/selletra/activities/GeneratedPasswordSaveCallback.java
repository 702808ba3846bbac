/*
 * Finishes the generated-password path of LoginCallback: once the user record saves with the new
 * password, it passes the username, that password and the automatic-login flag to
 * saveCredentialsAndOpenMain. A failed save does nothing further.
 */
package me.selletra.activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

class GeneratedPasswordSaveCallback implements SaveCallback {
    final LoginCallback loginCallback;
    final String generatedPassword;

    GeneratedPasswordSaveCallback(LoginCallback loginCallback, String generatedPassword) {
        this.loginCallback = loginCallback;
        this.generatedPassword = generatedPassword;
    }

    public void done(ParseException e) {
        if (e == null) {
            loginCallback.activity.saveCredentialsAndOpenMain(loginCallback.username, generatedPassword, loginCallback.automaticLogin);
        }
    }
}
