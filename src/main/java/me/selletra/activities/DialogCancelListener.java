/*
 * Dialog button handler that simply cancels the dialog it was pressed in and leaves the profile
 * screen as it is.
 */
package me.selletra.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final Profile profile;

    DialogCancelListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
