/*
 * OK button of the profile editor's age restriction dialog: the dialog is cancelled and the birth
 * date picker opens again for another date.
 */
package me.selletra.activities;

import android.content.DialogInterface;

class ReopenDatePickerListener implements DialogInterface.OnClickListener
{
    final Profile profile;

    ReopenDatePickerListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Closing this dialog reopens the date picker, so a date still has to be chosen.
        dialog.cancel();
        profile.showDatePicker();
    }
}
