/*
 * Completes the background user save started when the languages screen pauses; it holds the
 * activity for its user field and as the context for error handling.
 */
package me.selletra.activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

import me.selletra.controller.AppUtils;

class MyLanguagesSaveCallback implements SaveCallback
{
    final MyLanguagesActivity activity;

    MyLanguagesSaveCallback(MyLanguagesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e)
    {
        // The user is cached only after a successful save; a failure is shown.
        if (e == null)
        {
            AppUtils.saveUser(activity.user);
        } else
        {
            AppUtils.handleError(e, activity);
        }
    }
}
