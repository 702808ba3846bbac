/*
 * Calls the conversation database's moveTopChats with the activity's dialogue id and current user
 * id, both read when run rather than when built; it keeps no other state.
 */
package me.selletra.activities;

/**
 * Hands the open top chat over to the user's chats.
 */
class MoveTopChatRunnable implements Runnable {
    final MessageSaveCallback saveCallback;

    MoveTopChatRunnable(MessageSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    /**
     * Runs the database move off the calling thread; currentUser must be non-null here.
     */
    @Override
    public void run() {
        saveCallback.activity.database.moveTopChats(
                saveCallback.activity.dialogueId,
                saveCallback.activity.currentUser.getObjectId()
        );
    }
}
