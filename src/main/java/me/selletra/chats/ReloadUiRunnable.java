/*
 * UI-thread follow-up posted by PopulateRunnable that starts a dialogue fetch with
 * fetchDialogues(false).
 */
package me.selletra.chats;

class ReloadUiRunnable implements Runnable {

    final PopulateRunnable task;

    ReloadUiRunnable(PopulateRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.fetchDialogues(false);
    }

}
