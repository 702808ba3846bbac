/*
 * Dialog button listener for the chat list fragment; the fragment is stored, while onClick acts
 * only on the dialog it is given.
 */
package me.selletra.chats;

import android.content.DialogInterface;

/**
 * Button handler that only cancels the dialog, with no other effect.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    final DialogueListFragment fragment;

    DialogCancelListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
