/*
 * Cancels the clicked dialog for any button, which also fires its OnCancelListener if one is set.
 */
package me.selletra.controller;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
