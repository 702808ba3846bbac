/*
 * Fills the name, sex, age, avatar, karma and verified views from the loaded profile, then posts a
 * refresh. On the user's own profile, the name and sex use a highlight colour until the profile
 * has been edited. When the viewed id matches the current user, the avatar comes from the user
 * object.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.view.View;

import java.text.NumberFormat;

import me.selletra.R;
import me.selletra.controller.AppUtils;

/**
 * Fills the profile screen's views from profileView.characterProfile. The profile must be non-null
 * when this runs.
 */
class ProfileUiUpdater implements Runnable {
    final ProfileView profileView;

    ProfileUiUpdater(ProfileView view){
        profileView = view;
    }

    @Override
    public void run() {
        String name = profileView.characterProfile.getName();
        if (name == null || name.isEmpty()) {
            name = "Anonymous";
        }
        profileView.profileName.setText(name);
        profileView.sexValue.setText(profileView.characterProfile.isFemale() ?
                profileView.getString(R.string.FEMALE) + " ♀" :
                profileView.getString(R.string.MALE) + " ♂");

        int age = profileView.characterProfile.getAge();

        String ageText = "";
        // Zero means unknown and shows "?". Other values are clamped to the range 0 to 99, so -3
        // shows 0 and 150 shows 99.
        if (age == 0) {
            ageText = "?";
        } else {
            if (age < 0) age = 0;
            if (age > 99) age = 99;
            ageText = String.valueOf(age);
        }

        profileView.ageValue.setText(ageText);

        SharedPreferences prefs = profileView.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        if (profileView.ownProfile) {
            // Until the ever_edited_profile flag is set, the name and sex show in light blue and
            // the sex reads "?"; after that, both are white.
            boolean everEdited = prefs.getBoolean("ever_edited_profile", false);

            if (! everEdited) {
                profileView.profileName.setTextColor(profileView.getResources().getColor(R.color.light_blue));
                profileView.sexValue.setTextColor(profileView.getResources().getColor(R.color.light_blue));
                profileView.sexValue.setText("?");
            } else {
                profileView.profileName.setTextColor(profileView.getResources().getColor(R.color.white));
                profileView.sexValue.setTextColor(profileView.getResources().getColor(R.color.white));
            }
        }

        // A zero avatar falls back to the profile's avatar.
        if (profileView.avatar == 0) {
            profileView.avatar = profileView.characterProfile.getAvatar();
        }

        // When the viewed id is the current user's, the avatar finally used is
        // AppUtils.getAvatarIndex(user), which overrides the profile's value.
        if (profileView.user != null && profileView.user.getObjectId().equals(profileView.userId)) {
            profileView.avatar = prefs.getInt("avatar", profileView.avatar);
            profileView.avatar = AppUtils.getAvatarIndex(profileView.user);
        }

        profileView.setAvatar(profileView.avatar);
        int karma = profileView.characterProfile.getKarma();

        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        numberFormat.setMaximumFractionDigits(0);

        String formattedKarma = numberFormat.format(karma);
        formattedKarma = AppUtils.formatAmount(formattedKarma);
        formattedKarma = "<u>" + "\u20AD" + formattedKarma + "</u>";

        profileView.karmaValue.setText(Html.fromHtml(formattedKarma));

        int color = Color.TRANSPARENT;

        // Each later check overrides the earlier ones, so the lowest matching band wins: 10000 and
        // up is purple, 1000 to 9999 light green, 100 to 999 golden and below 100 red, so a karma
        // of 500 ends up golden.
        if (karma >= 10000) {
            color = profileView.getResources().getColor(R.color.purple);
        }

        if (karma < 10000) {
            color = profileView.getResources().getColor(R.color.light_green);
        }

        if (karma < 1000) {
            color = profileView.getResources().getColor(R.color.golden);
        }

        if (karma < 100) {
            color = profileView.getResources().getColor(R.color.red);
        }

        profileView.karmaValue.setTextColor(color);

        int vip = profileView.characterProfile.getVip();

        // Only a vip value of exactly 1 shows the verified icon. Every other value hides it with
        // GONE.
        if (vip == 1) {
            profileView.avatarHighlight.setVisibility(View.VISIBLE);
        } else {
            profileView.avatarHighlight.setVisibility(View.GONE);
        }

        // postRefreshUi runs last, after every view has been set.
        profileView.postRefreshUi();
    }
}
