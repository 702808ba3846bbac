package me.selletra.activities;

/**
 * Moves a dialogue to the top of the list and refreshes the list.
 */
class MoveTopChatRunnable implements Runnable {
    final MessageSaveCallback sendTask;

    MoveTopChatRunnable(MessageSaveCallback sendTask) {
        this.sendTask = sendTask;
    }

    /**
     * Runs the database move off the calling thread; currentUser must be non-null here.
     */
    @Override
    public void run() {
        sendTask.activity.database.moveTopChats(
                sendTask.activity.dialogueId,
                sendTask.activity.currentUser.getObjectId()
        );
    }
}
