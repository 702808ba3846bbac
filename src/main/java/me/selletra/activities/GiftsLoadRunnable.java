/*
 * Fills the profile view's four gift slots with icons and counts from the loaded character
 * profile, and puts a moderator badge in the first slot for admins. It writes to views, so it must
 * run on the UI thread. When no character profile is loaded, the slots are left as they were.
 */
package me.selletra.activities;

import android.graphics.Bitmap;
import android.view.View;

import me.selletra.controller.AppUtils;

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
        // All five icons are loaded up front, including those whose counts turn out to be zero.
        Bitmap bmModerator = AppUtils.getBitmap("gift_moderator",
                profileView.getApplicationContext());
        Bitmap bmRose = AppUtils.getBitmap("gift_rose",
                profileView.getApplicationContext());
        Bitmap bmTeddy = AppUtils.getBitmap("gift_teddy",
                profileView.getApplicationContext());
        Bitmap bmHeart = AppUtils.getBitmap("gift_heart",
                profileView.getApplicationContext());
        Bitmap bmDiamond = AppUtils.getBitmap("gift_diamond",
                profileView.getApplicationContext());

        if (profileView.characterProfile != null)
        {
            int roses = profileView.characterProfile.getRoses();
            int teddies = profileView.characterProfile.getTeddies();
            int hearts = profileView.characterProfile.getHearts();
            int diamonds = profileView.characterProfile.getDiamonds();

            // A slot is filled only when its count is above zero. A zero or negative count leaves
            // that slot's image and count label untouched.
            if (roses > 0)
            {
                profileView.giftSlot1.setImageBitmap(bmRose);
                profileView.giftSlotOneCount.setVisibility(View.VISIBLE);
                profileView.giftSlotOneCount.setText(String.valueOf(roses));
                // Counts of three or more digits get a smaller font so they fit. For example, 150
                // roses show "150" at size 10 and 7 roses show "7" at size 15, both in TextView's
                // default sp unit.
                if (roses > 99)
                {
                    profileView.giftSlotOneCount.setTextSize(10.0f);
                } else
                {
                    profileView.giftSlotOneCount.setTextSize(15.0f);
                }
            }

            // Slots 2, 3 and 4 follow the same rule as slot 1, for teddies, hearts and diamonds.
            if (teddies > 0)
            {
                profileView.giftSlot2.setImageBitmap(bmTeddy);
                profileView.giftSlotTwoCount.setVisibility(View.VISIBLE);
                profileView.giftSlotTwoCount.setText(String.valueOf(teddies));
                if (teddies > 99)
                {
                    profileView.giftSlotTwoCount.setTextSize(10.0f);
                } else
                {
                    profileView.giftSlotTwoCount.setTextSize(15.0f);
                }
            }

            if (hearts > 0)
            {
                profileView.giftSlot3.setImageBitmap(bmHeart);
                profileView.giftSlotThreeCount.setVisibility(View.VISIBLE);
                profileView.giftSlotThreeCount.setText(String.valueOf(hearts));
                if (hearts > 99)
                {
                    profileView.giftSlotThreeCount.setTextSize(10.0f);
                } else
                {
                    profileView.giftSlotThreeCount.setTextSize(15.0f);
                }
            }

            if (diamonds > 0)
            {
                profileView.giftSlot4.setImageBitmap(bmDiamond);
                profileView.giftSlotFourCount.setVisibility(View.VISIBLE);
                profileView.giftSlotFourCount.setText(String.valueOf(diamonds));
                if (diamonds > 99)
                {
                    profileView.giftSlotFourCount.setTextSize(10.0f);
                } else
                {
                    profileView.giftSlotFourCount.setTextSize(15.0f);
                }
            }
        }

        // Moderators show the moderator badge in place of the rose gift
        if ((profileView.characterProfile != null)
                && (profileView.characterProfile.getAdmin() == 1))
        {
            // This runs after the rose code, so for an admin the badge replaces any rose icon and
            // the rose count label is hidden. The badge appears even when the profile has no
            // roses.
            profileView.giftSlot1.setImageBitmap(bmModerator);
            profileView.giftSlotOneCount.setVisibility(View.GONE);
        }
    }
}
