package me.selletra.activities;

import android.graphics.Bitmap;
import android.view.View;

import me.selletra.controller.AppUtils;

/**
 * Loads all five gift images, then shows each gift only when its count is positive. Nothing is
 * hidden or reset when a count is zero.
 */
class GiftsLoadRunnable implements Runnable
{
    final ProfileView profileView;

    GiftsLoadRunnable(ProfileView pv)
    {
        profileView = pv;
    }

    @Override
    public void run()
    {
        // The images are loaded even when there is no profile info to show.
        Bitmap bmModerator = AppUtils.loadBitmap("gift_moderator",
                profileView.getApplicationContext());
        Bitmap bmRose = AppUtils.loadBitmap("gift_rose",
                profileView.getApplicationContext());
        Bitmap bmTeddy = AppUtils.loadBitmap("gift_teddy",
                profileView.getApplicationContext());
        Bitmap bmHeart = AppUtils.loadBitmap("gift_heart",
                profileView.getApplicationContext());
        Bitmap bmDiamond = AppUtils.loadBitmap("gift_diamond",
                profileView.getApplicationContext());

        if (profileView.profileInfo != null)
        {
            int roses = profileView.profileInfo.getRoseCount();
            int teddies = profileView.profileInfo.getTeddyCount();
            int hearts = profileView.profileInfo.getHeartCount();
            int diamonds = profileView.profileInfo.getDiamondCount();

            if (roses > 0)
            {
                profileView.roseImage.setImageBitmap(bmRose);
                profileView.roseCountText.setVisibility(View.VISIBLE);
                profileView.roseCountText.setText(String.valueOf(roses));
                // Counts above 99, meaning three or more digits, use text size 10 and smaller
                // counts use 15. The other three gifts below follow the same rule.
                if (roses > 99)
                {
                    profileView.roseCountText.setTextSize(10.0f);
                } else
                {
                    profileView.roseCountText.setTextSize(15.0f);
                }
            }

            if (teddies > 0)
            {
                profileView.teddyImage.setImageBitmap(bmTeddy);
                profileView.teddyCountText.setVisibility(View.VISIBLE);
                profileView.teddyCountText.setText(String.valueOf(teddies));
                if (teddies > 99)
                {
                    profileView.teddyCountText.setTextSize(10.0f);
                } else
                {
                    profileView.teddyCountText.setTextSize(15.0f);
                }
            }

            if (hearts > 0)
            {
                profileView.heartImage.setImageBitmap(bmHeart);
                profileView.heartCountText.setVisibility(View.VISIBLE);
                profileView.heartCountText.setText(String.valueOf(hearts));
                if (hearts > 99)
                {
                    profileView.heartCountText.setTextSize(10.0f);
                } else
                {
                    profileView.heartCountText.setTextSize(15.0f);
                }
            }

            if (diamonds > 0)
            {
                profileView.diamondImage.setImageBitmap(bmDiamond);
                profileView.diamondCountText.setVisibility(View.VISIBLE);
                profileView.diamondCountText.setText(String.valueOf(diamonds));
                if (diamonds > 99)
                {
                    profileView.diamondCountText.setTextSize(10.0f);
                } else
                {
                    profileView.diamondCountText.setTextSize(15.0f);
                }
            }
        }

        // Moderators show the moderator badge in place of the rose gift
        if ((profileView.profileInfo != null)
                && (profileView.profileInfo.getRole() == 1))
        {
            // This runs after the rose block, so the moderator badge replaces any rose image and
            // its count is hidden.
            profileView.roseImage.setImageBitmap(bmModerator);
            profileView.roseCountText.setVisibility(View.GONE);
        }
    }
}
