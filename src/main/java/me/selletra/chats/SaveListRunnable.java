/*
 * Persists a whole dialogue list for the current user. It then reloads the list only when the save
 * followed a refresh.
 */
package me.selletra.chats;

import java.util.List;

class SaveListRunnable implements Runnable {

    final DialogueListFragment fragment;
    final List items;

    SaveListRunnable(DialogueListFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        fragment.store.persistDialogues(null, items, fragment.currentUser.getObjectId());
        if (fragment.refreshing) {
            fragment.loadDialogues();
        }
    }

}
