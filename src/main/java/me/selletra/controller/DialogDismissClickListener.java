/*
 * Cancels the dialog for whichever button was clicked, behaving the same as
 * CancelDialogClickListener.
 */
package me.selletra.controller;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
