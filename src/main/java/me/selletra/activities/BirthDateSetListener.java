/*
 * Turns a date picked in the birth date dialog into an age, then either saves it on the profile or
 * shows the age restriction dialog.
 */
package me.selletra.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import me.selletra.controller.AppUtils;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final Profile profile;

    BirthDateSetListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        int age = AppUtils.calculateAge(year, month, day);
        // Only ages of 13 and above are stored and saved. An age of 12 or less leaves the profile
        // unchanged.
        if (age > 12)
        {
            profile.characterProfile.setAge(age);
            profile.saveProfile();
        } else
        {
            profile.showAgeRestrictionDialog();
        }
    }

}
