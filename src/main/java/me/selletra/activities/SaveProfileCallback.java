/*
 * Completes a profile save. On success it stores the user and the profile locally and records that
 * this user has set an age, and on failure it only logs. The screen closes either way.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.SaveCallback;

import me.selletra.controller.AppUtils;

class SaveProfileCallback implements SaveCallback
{
    final Profile profile;

    SaveProfileCallback(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void done(ParseException e)
    {
        if (e == null)
        {
            AppUtils.saveUser(profile.user);
            profile.database.saveProfile(profile.characterProfile, profile.user.getObjectId());

            SharedPreferences.Editor editor = profile.getSharedPreferences
                    ("prefs", Context.MODE_PRIVATE).edit();
            // The key is per user: "ageset_" followed by the user's object id.
            editor.putBoolean("ageset_" + profile.user.getObjectId(), true);
            editor.commit();
        } else
        {
            AppUtils.logException(e, profile);
        }

        // The activity finishes even on error, so a failed save is not retried from here.
        profile.finish();

        AppUtils.hideProgress(profile);
    }
}
