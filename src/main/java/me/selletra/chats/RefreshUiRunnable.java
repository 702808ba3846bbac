package me.selletra.chats;

/**
 * UI-thread step after RemoveChatTask: reloads dialogues so the read marks show.
 */
class RefreshUiRunnable implements Runnable {

    final RemoveChatTask task;

    RefreshUiRunnable(RemoveChatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.loadDialogues();
    }

}
