/*
 * Calls fetchDialogues(false) on the fragment so a dialogue fetch can be scheduled as a task.
 */
package me.selletra.chats;

class LoadChatsRunnable implements Runnable {

    final DialogueListFragment fragment;

    LoadChatsRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fetchDialogues(false);
    }

}
