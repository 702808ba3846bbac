/*
 * Mirrors the age seek bar into the profile's age label while it moves, and stores the label's
 * number on the character profile when the drag ends, flagging the age as changed.
 */
package me.selletra.activities;

import android.widget.SeekBar;

class AgeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final Profile profile;

    AgeSeekBarListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser)
    {
        String text = String.valueOf(value);
        profile.ageText.setText(text);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        String strAge = profile.ageText.getText().toString();
        if (!strAge.equals("?"))
        {
            // The label is read back instead of the bar's progress. A label of "?" means no age is
            // set, so nothing is stored, while "27" stores age 27.
            int currentAge = Integer.valueOf(strAge);
            profile.characterProfile.setAge(currentAge);
            profile.ageChanged = true;
        }
    }
}
