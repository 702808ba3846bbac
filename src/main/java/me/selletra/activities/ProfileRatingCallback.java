package me.selletra.activities;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.selletra.controller.AppUtils;

class ProfileRatingCallback implements GetCallback
{
    final VerifyCodeCallback parent;

    ProfileRatingCallback(VerifyCodeCallback vcc)
    {
        parent = vcc;
    }

    @Override
    public void done(ParseObject object, ParseException e)
    {
        if (e == null)
        {
            // The effective rating is rating minus antiKarma, read from the activity's user rather
            // than from the fetched object.
            int rating =
                    parent.owner.activity.user.getInt("rating")
                            - parent.owner.activity.user.getInt("antiKarma");

            // The required amount comes from the parent's count.
            AppUtils.showInsufficientRating(parent.owner.activity, parent.count, rating);
        } else
        {
            AppUtils.logException(e, parent.owner.activity);
        }
        AppUtils.hideProgress(parent.owner.activity);

        // The content is shown again, whatever the outcome.
        parent.owner.activity.contentView.setVisibility(View.VISIBLE);
    }
}
