/*
 * Dismiss action that hides the held AlertDialog, not the one passed in. It restores
 * visibleToUser, which ChatContextMenuListener cleared.
 */
package me.selletra.chats;

import android.app.AlertDialog;
import android.content.DialogInterface;

class HideDialogListener implements DialogInterface.OnClickListener {

    final DialogueListFragment fragment;
    final AlertDialog dialog;

    HideDialogListener(DialogueListFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.hide();
        fragment.visibleToUser = true;
    }

}
