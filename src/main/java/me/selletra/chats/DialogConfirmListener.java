package me.selletra.chats;

import android.content.DialogInterface;

/**
 * Positive button: closes the dialog, then marks the chats of the given list as read.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {

    final DialogueListFragment fragment;
    final String listName;

    DialogConfirmListener(DialogueListFragment fragment, String listName) {
        this.fragment = fragment;
        this.listName = listName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.markAsRead(listName);
    }

}
