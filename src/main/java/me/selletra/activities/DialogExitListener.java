/*
 * Dialog button handler that hides the given alert dialog and then closes the MediaView screen, so
 * leaving the dialog also leaves the media view.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogExitListener implements DialogInterface.OnClickListener
{
    final MediaView view;
    final AlertDialog dialog;

    DialogExitListener(MediaView mv, AlertDialog ad)
    {
        view = mv;
        dialog = ad;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialog.hide();
        view.finish();
    }
}
