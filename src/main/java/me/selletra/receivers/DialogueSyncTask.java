/*
 * Runnable that CustomReceiver starts on a new thread once a notification is posted. It stores the
 * ChatDatabase singleton in the receiver's dataStore field, and asks AppUtils to fetch the
 * dialogue when a local lookup by id returns nothing.
 */
package me.selletra.receivers;

import android.content.Context;

import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

class DialogueSyncTask implements Runnable {

    final CustomReceiver receiver;
    final Context context;
    final String dialogueId;

    DialogueSyncTask(CustomReceiver receiver, Context context, String dialogueId) {
        this.receiver = receiver;
        this.context = context;
        this.dialogueId = dialogueId;
    }

    @Override
    public void run() {
        receiver.dataStore = ChatDatabase.getInstance(context);

        // fetch the dialogue when it is not stored locally yet
        if (receiver.dataStore.getDialogues(dialogueId, null).isEmpty()) {
            AppUtils.fetchDialogue(dialogueId, context, null);
        }
    }
}
