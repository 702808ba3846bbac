/*
 * Delayed retry posted by LoadChatsCallback after an invalid session token; it reruns
 * fetchDialogues(false).
 */
package me.selletra.chats;

class RetryLoadRunnable implements Runnable {

    final LoadChatsCallback parent;

    RetryLoadRunnable(LoadChatsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.fetchDialogues(false);
    }

}
