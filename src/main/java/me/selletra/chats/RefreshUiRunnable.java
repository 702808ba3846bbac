package me.selletra.chats;

/**
 * UI-thread step after MarkChatsReadTask: reloads dialogues so the read marks show.
 */
class RefreshUiRunnable implements Runnable {

    final MarkChatsReadTask task;

    RefreshUiRunnable(MarkChatsReadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.loadDialogues();
    }

}
