/*
 * Saves two dialogues to the fragment's store under the current user's id, first before second, as
 * one task.
 */
package me.selletra.chats;

import me.selletra.model.Dialogue;

class SaveItemsRunnable implements Runnable {

    final DialogueListFragment fragment;
    final Dialogue first;
    final Dialogue second;

    SaveItemsRunnable(DialogueListFragment fragment, Dialogue first, Dialogue second) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        fragment.store.saveDialogue(first, false, fragment.currentUser.getObjectId());
        fragment.store.saveDialogue(second, false, fragment.currentUser.getObjectId());
    }

}
