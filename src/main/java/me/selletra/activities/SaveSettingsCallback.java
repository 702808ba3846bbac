/*
 * Handles the result of saving message color settings. Success refreshes the user through
 * UserFetchedCallback. A "code30" error hands a user refetch to MessageColorRatingCallback, and
 * any other error is logged and stops the progress.
 */
package me.selletra.activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

import me.selletra.controller.AppUtils;

class SaveSettingsCallback implements SaveCallback
{
    final MessageColorActivity activity;

    SaveSettingsCallback(MessageColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(ParseException e)
    {
        if (e == null)
        {
            AppUtils.refreshUser(activity, new UserFetchedCallback(this));
        } else
        {
            // The message is lowercased before the check, so "CODE30" matches as well.
            if (e.getMessage().toLowerCase().contains("code30"))
            {
                activity.user.fetchInBackground(
                        new MessageColorRatingCallback(this));
            } else
            {
                AppUtils.logException(e, activity);
                AppUtils.hideProgress(activity);
            }
        }
    }
}
