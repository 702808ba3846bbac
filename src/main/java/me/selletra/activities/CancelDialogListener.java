/*
 * Cancels the dialog on any button click, ignoring which button was pressed, so any cancel
 * listener set on it runs as it closes.
 */
package me.selletra.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ProfileView profileView;

    CancelDialogListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
