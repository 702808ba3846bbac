/*
 * Completes a fetch started by AvatarSaveCallback. On success it tells the user their rating is
 * too low for the avatar, and on failure it logs the error. In both cases it then clears the
 * progress indicator.
 */
package me.selletra.activities;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.selletra.controller.AppUtils;

class AvatarRatingCallback implements GetCallback<ParseObject>
{
    final AvatarSaveCallback parent;

    AvatarRatingCallback(AvatarSaveCallback callback)
    {
        parent = callback;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        if (e == null)
        {
            // The effective rating is rating minus antiKarma, so 50 and 8 give 42, which is shown
            // next to the required amount.
            int rating =
                    parent.avatarSaveClickListener.activity.currentUser.getInt("rating")
                            - parent.avatarSaveClickListener.activity.currentUser.getInt("antiKarma");

            // The required amount comes from the parent's requiredKarma.
            AppUtils.showInsufficientRating(parent.avatarSaveClickListener.activity, parent.requiredKarma, rating);
        } else
        {
            AppUtils.logException(e, parent.avatarSaveClickListener.activity);
        }
        AppUtils.hideProgress(parent.avatarSaveClickListener.activity);

        // The save button is shown again, whatever the outcome.
        parent.avatarSaveClickListener.activity.saveButton.setVisibility(View.VISIBLE);
    }
}
