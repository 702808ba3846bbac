/*
 * Follows a profile fetch made while saving message colour settings. On success it shows the
 * insufficient rating notice with the fixed figure 500 and the user's net rating; on failure it
 * only logs. The fetched profile is not read, since the figures come from the colour screen's user
 * field.
 */
package me.selletra.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.selletra.controller.AppUtils;

class MessageColorRatingCallback implements GetCallback<ParseObject>
{
    final SaveSettingsCallback callback;

    MessageColorRatingCallback(SaveSettingsCallback cb)
    {
        callback = cb;
    }

    @Override
    public void done(ParseObject profile, ParseException e)
    {
        if (e == null)
        {
            // The effective rating is rating minus antiKarma: 620 - 150 = 470, passed along with
            // the required 500.
            int rating =
                    callback.activity.user.getInt("rating")
                            - callback.activity.user.getInt("antiKarma");

            AppUtils.showInsufficientRating(callback.activity, 500, rating);
        } else
        {
            AppUtils.logException(e, callback.activity);
        }
        // Progress is hidden whether or not the fetch failed.
        AppUtils.hideProgress(callback.activity);
    }
}
