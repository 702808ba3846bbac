/*
 * Completes a DialogueSaveCallback: after the local save succeeds, it reports the owner's
 * dialogueId to the owner's optional listener and ignores the save result.
 */
package me.selletra.controller;

import me.selletra.callbacks.ResultCallback;

class DialogueSaveListener extends ResultCallback {
    final DialogueSaveCallback owner;

    DialogueSaveListener(DialogueSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        if (owner.listener != null) {
            owner.listener.onSuccess(owner.dialogueId);
        }
    }
}
