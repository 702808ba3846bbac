/*
 * Trims the stored messages of one dialogue and logs how long the trim took.
 */
package me.selletra.controller;

import android.util.Log;

import java.util.Date;
import java.util.List;

import me.selletra.model.Attachment;

class TrimMessagesRunnable implements Runnable {
    final ChatDatabase db;
    final String dialogueId;

    TrimMessagesRunnable(ChatDatabase db, String dialogueId) {
        this.db = db;
        this.dialogueId = dialogueId;
    }

    @Override
    public void run() {
        long startTime = new Date().getTime();
        List<Attachment> messages = db
                .getMessages(
                        dialogueId,
                        0);
        // Nothing is deleted unless more than 51 messages are loaded. The entry at index 50 gives
        // the cutoff, and every row of this dialogue with createdAt strictly below it is deleted.
        // Rows with exactly that time stay.
        if (messages.size() > 51) {
		    /*
			 * pick 51 message's createdAt value, and trim
			 */
            Attachment oldestKeptMessage = messages
                    .get(50);
            long cutoff = oldestKeptMessage.getCreatedAt()
                    .getTime();
            // The writable database is stored in db.database before the delete, replacing whatever
            // handle was held there.
            db.database = db
                    .getWritableDatabase();
            db.database
                    .delete(
                            "messages",
                            "dialogue = ? and createdAt < ?",
                            new String[]{
                                    dialogueId,
                                    String.valueOf(cutoff)});

        }
        long executionTime = new Date().getTime()
                - startTime;
        Log.i("dbhelper", "leaveFiftyLastMessages done in: "
                + executionTime);
    }
}
