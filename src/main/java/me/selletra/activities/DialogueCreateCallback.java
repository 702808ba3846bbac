package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.selletra.model.Dialogue;
import me.selletra.task.ConvertMessagesTask;
import me.selletra.controller.AppUtils;

/**
 * Handles the server response after sending a message: saves a newly created
 * dialogue locally and adds the sent message to the list.
 */

class DialogueCreateCallback implements FunctionCallback {
    final String text;
    final String dummyId;
    final ConversationActivity activity;

    DialogueCreateCallback(ConversationActivity activity, String text, String dummyId) {
        this.activity = activity;
        this.text = text;
        this.dummyId = dummyId;
    }

    /**
     * Both overloads lead to handleResponse; the Throwable is cast to ParseException.
     */
    @Override
    public void done(Object object, Throwable ex) {
        handleResponse((ParseObject)object, (ParseException)ex);
    }

    @Override
    public void done(Object object, ParseException ex) {
        handleResponse((ParseObject)object, ex);
    }

    /**
     * On success object is dereferenced without a null check. For a first message its dialogue and
     * receiver fields replace the activity's ids.
     */
    public void handleResponse(ParseObject object, ParseException ex) {
        if (ex == null) {
            if(activity.isNewDialogue){
                // The server's dialogue id replaces activity.dialogueId. The sent text goes into
                // the cached Dialogue as a separate field.
                final String newDialogueId = object.getString("dialogue");
                activity.receiverId = object.getString("receiver");
                activity.reportUserId = activity.receiverId;
                final Date createdAt = object.getCreatedAt();
                activity.dialogueId = newDialogueId;

                AppUtils.registerDialogue(activity.dialogueId, activity, activity.currentUser.getObjectId());
                //cache new dialogue
                Dialogue dialogue = new Dialogue(
                    activity.dialogueId,
                    activity.currentUser.getObjectId(),
                    activity.receiverId,
                    text,
                    activity.displayName,
                    false,
                    true,
                    createdAt,
                    activity.founderName,
                    createdAt,
                    1L
                );
                // A phone contact's number, given before the dialogue existed, goes into the guest
                // column now; the phone flag is cleared below.
                if (activity.hasPhone) {
                    dialogue.setGuest(activity.phone);
                }
                dialogue.setPrivateFlag(1);
                dialogue.setPublicFlag(0);
                dialogue.setReadFlag(1);
                activity.database.saveDialogue(dialogue, false, activity.currentUser.getObjectId());
                // With the flag cleared, later sends take the sendMessage path in
                // PhotoUploadRunnable.
                activity.isNewDialogue = false;
                activity.hasPhone = false;
            }

            //mark the message with the dummy id so that it will be swapped for the sent item
            object.put("dummyId", dummyId);
            //convert list to expected format and execute task
            List<ParseObject> objects = new ArrayList<>();
            objects.add(object);
            new ConvertMessagesTask(objects, activity.getApplicationContext(),
                activity.dialogueId, true, false, activity, null).execute();
        } else {
            AppUtils.handleError(ex, activity);
        }
        // The send button is re-enabled on success and on failure alike.
        activity.sendButton.setEnabled(true);
    }
}
