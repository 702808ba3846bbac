/*
 * Runs after the profile's lang has been saved on the server, and only then records the same
 * language in the private prefs file, so a failed server save leaves the local value unchanged;
 * errors go to AppUtils.handleError.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.SaveCallback;

import me.selletra.controller.AppUtils;

class LanguageSaveCallback implements SaveCallback {
    final LanguageGetCallback getCallback;

    LanguageSaveCallback(LanguageGetCallback getCallback) {
        this.getCallback = getCallback;
    }

    public void done(ParseException e) {
        if (e == null) {
            SharedPreferences prefs = this.getCallback.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("lang", this.getCallback.language);
            editor.commit();
            return;
        }
        AppUtils.handleError(e, this.getCallback.activity);
    }
}
