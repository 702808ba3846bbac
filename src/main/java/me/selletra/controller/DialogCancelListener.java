/*
 * Dialog button handler that cancels the clicked dialog, whatever button was pressed.
 */
package me.selletra.controller;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
