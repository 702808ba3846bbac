package me.selletra.chats;

import android.content.DialogInterface;

/**
 * Positive button: closes the dialog, then marks the given message as read.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {

    final DialogueListFragment fragment;
    final String message;

    DialogConfirmListener(DialogueListFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.markAsRead(message);
    }

}
