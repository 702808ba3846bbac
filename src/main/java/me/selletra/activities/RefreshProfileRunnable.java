/*
 * Copies the loaded character profile into the profile screen's views: the name, the gender state,
 * the age label and seek bar, the avatar and which mode layout is shown. It writes to views, so it
 * runs on the UI thread.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.SharedPreferences;

import me.selletra.controller.AppUtils;

class RefreshProfileRunnable implements Runnable
{
    final Profile profile;

    RefreshProfileRunnable(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void run()
    {
        String name = profile.characterProfile.getName();
        if ((name == null) || name.isEmpty())
        {
            // A missing or empty name is shown as "Anonymous".
            name = "Anonymous";
        }
        profile.nameText.setText(name);

        SharedPreferences prefs = profile.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean firstNameClick = prefs.getBoolean("firstNameClick", true);

        // This happens only once for the "prefs" file. On the first visit from the "profilename"
        // source with no real name, the field is cleared for typing and the flag is stored as
        // false, so later visits show "Anonymous".
        if (firstNameClick && (profile.source != null) && profile.source.equals("profilename") && name.equals("Anonymous"))
        {
            profile.nameText.setText("");

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstNameClick", false);
            editor.commit();
        }

        if (profile.characterProfile.isFemale())
        {
            profile.showFemaleState();
        } else
        {
            profile.showMaleState();
        }

        int age = profile.characterProfile.getAge();
        // An age of 0 means unknown, so the label shows "?" and the bar sits at 0. An age of 30
        // shows "30".
        String value = age == 0 ? "?" : String.valueOf(age);
        profile.ageText.setText(value);
        profile.ageSeekBar.setProgress(age);

        if (profile.avatar == 0)
        {
            profile.avatar = profile.characterProfile.getAvatar();
        }

        // When a user is present, their avatar index overrides both the passed avatar and the
        // profile's own.
        if (profile.user != null)
        {
            profile.avatar = AppUtils.getAvatarIndex(profile.user);
        }

        profile.setAvatar(profile.avatar);

        // Extended mode needs both flags. With modeExtended set but modeEnabled not, basic mode is
        // shown.
        if (profile.modeExtended && profile.modeEnabled)
        {
            profile.showExtendedMode();
        } else if (profile.modeEnabled)
        {
            profile.showEnabledMode();
        } else
        {
            profile.showBasicMode();
        }
    }
}
