/*
 * Walks the conversation's messages from newest to oldest, looking for photo messages without
 * image data. For each one it checks the local database, and for the first whose stored data is
 * also null it starts a fetch and stops. The fetch callback then reloads the messages.
 */
package me.selletra.activities;

import android.util.Log;

import me.selletra.model.Attachment;
import me.selletra.controller.AppUtils;

class PhotoLoader implements Runnable {
    final ConversationActivity activity;

    PhotoLoader(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i=activity.messages.size()-1; i>=0; i--) {
            Attachment item = (Attachment) activity.messages.get(i);
            String message = item.getText();
            if (message.equals("[photo]") && item.getData() == null) {
                Attachment msg;
                // data starts as an empty array, not null. So when the dialogue id or message id
                // is missing, or no stored row exists, that item is skipped and no fetch starts.
                byte[] data = new byte[0];
                if (activity.dialogueId != null && item.getMessageId() != null) {
                    msg = activity.database.getMessage(
                            activity.dialogueId, item.getMessageId()
                    );
                    if (msg != null) {
                        data = msg.getData();
                    }
                }
                if (data == null) {
                    //photo hasn't been downloaded yet
                    Log.i("photoloading", "fetching url from chain fetcher");
                    AppUtils.fetchPhoto(item, activity, new PhotoFetchCallback(this));
                    // Returning after one fetch means each run starts at most one request.
                    return;
                }
            }
        }
    }
}
