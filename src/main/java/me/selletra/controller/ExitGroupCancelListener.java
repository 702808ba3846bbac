/*
 * A cancel-button handler for an exit-group dialog: it hides a dialog captured at construction
 * and, when a fragment was supplied, marks that fragment as visible to the user again.
 */
package me.selletra.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import me.selletra.chats.DialogueListFragment;

final class ExitGroupCancelListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final DialogueListFragment fragment;

    /**
     * Both arguments are stored as given, but dialog must not be null, because onClick always
     * calls hide on it.
     */
    ExitGroupCancelListener(AlertDialog dialog, DialogueListFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Hides the stored dialog rather than the one passed in.
        dialog.hide();
        // fragment is optional. When present it is flagged visible again, as ExitGroupChatCallback
        // also does.
        if (fragment != null) {
            fragment.visibleToUser = true;
        }
    }
}
