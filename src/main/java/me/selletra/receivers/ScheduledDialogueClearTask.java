/*
 * Runnable that removes one dialogue id from AppUtils' notified record, so CustomReceiver can
 * notify for that dialogue again. CustomReceiver posts it with a 30000 ms delay.
 */
package me.selletra.receivers;

import me.selletra.controller.AppUtils;

class ScheduledDialogueClearTask implements Runnable {
    final CustomReceiver receiver;
    final String dialogueId;

    ScheduledDialogueClearTask(CustomReceiver receiver, String dialogueId) {
        this.receiver = receiver;
        this.dialogueId = dialogueId;
    }

    @Override
    public void run() {
        AppUtils.removeNotifiedDialogue(dialogueId);
    }
}
