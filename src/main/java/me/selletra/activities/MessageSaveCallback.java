package me.selletra.activities;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.selletra.task.ConvertMessagesTask;
import me.selletra.controller.AppUtils;

/**
 * After sending a new message, this callback handles the results by adding the message
 * to the UI list and dispatching a push notification for text messages.
 */
class MessageSaveCallback implements SaveCallback {
    final ParseObject message;
    final Date createdAt;
    final String dummyId;
    final ConversationActivity activity;
    final byte[] photoData;

    MessageSaveCallback(ConversationActivity activity, ParseObject message, Date createdAt,
                        String dummyId, byte[] photoData) {
        this.activity = activity;
        this.message = message;
        this.createdAt = createdAt;
        this.dummyId = dummyId;
        this.photoData = photoData;
    }

    @Override
    public void done(ParseException ex) {
        // Placeholder messages are deleted on both outcomes, before the result is handled.
        activity.database.deleteDummyMessages();
        if (ex != null) {
            // On failure unsent entries are removed and the list is redrawn from what remains.
            activity.messages = AppUtils.removeUnsentMessages(activity.messages);
            AppUtils.handleError(ex, activity);
            activity.showMessages(activity.messages, 0);
        } else {
            message.put("createdAt", createdAt);

            //mark the object with the dummy ID so it can be swapped
            //when sent
            message.put("dummyId", dummyId);
            // Photo bytes are put on the message only when present, under dummyPhotoData.
            if (photoData != null) {
                message.put("dummyPhotoData", photoData);
            }
            //convert list to expected format and execute task
            List<ParseObject> messageList = new ArrayList<ParseObject>();
            messageList.add(message);
            new ConvertMessagesTask(
                messageList,
                activity.getApplicationContext(),
                activity.dialogueId,
                true,
                false,
                activity,
                null
            ).execute();
        }

        //post push notification for text messages
        boolean pushUpdate = false;
        String content = null;
        if (message.has("message"))
            content = message.getString("message");
        // Messages with no text, "[photo]" or "New Photo" send no push, and neither does a
        // message whose save failed.
        if (ex == null && content != null &&
            !content.equals("[photo]") &&
            !content.equals("New Photo"))
            pushUpdate = true;
        if (pushUpdate) {
            AppUtils.sendPushNotification(content, activity);
        }

        // The flag is cleared before the thread starts, so one pending move triggers at most one
        // database update.
        if (activity.moveTopChatPending) {
            activity.moveTopChatPending = false;
            //move the top chat to the user's chats
            new Thread(new MoveTopChatRunnable(this)).start();
        }
    }
}
