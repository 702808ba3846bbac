/*
 * Handles the fetched profile object for a language change: it sets lang to the chosen language
 * and saves it in the background, leaving the local preference to LanguageSaveCallback. A fetch
 * error goes to AppUtils.handleError and nothing is saved.
 */
package me.selletra.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.selletra.controller.AppUtils;

class LanguageGetCallback implements GetCallback<ParseObject> {
    final MainSliderActivity activity;
    final String language;

    LanguageGetCallback(MainSliderActivity activity, String language) {
        this.activity = activity;
        this.language = language;
    }

    public void done(ParseObject profile, ParseException e) {
        if (e == null) {
            profile.put("lang", this.language);
            profile.saveInBackground(new LanguageSaveCallback(this));
            return;
        }
        AppUtils.handleError(e, this.activity);
    }
}
