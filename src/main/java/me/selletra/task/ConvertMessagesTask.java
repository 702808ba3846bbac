/*
 * Work is split by thread: doInBackground converts each ParseObject with toAttachment, masks
 * silent senders, then makes every database write (persist, censor, mark read) and returns the
 * list; onPostExecute on the UI thread merges that list into the activity's messages and redraws.
 * The writes happen whatever the screen's state; only the redraw depends on the activity.
 */
package me.selletra.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.selletra.activities.ConversationActivity;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;

/**
 * Turns server Messages objects into Attachment rows, stores them off the UI thread and then
 * shows them in the open conversation when it holds their dialogue. An object that carries a
 * dummyId takes the place of the local placeholder with that id; dummyPhotoData saves a new
 * download of a photo that was just sent.
 */
public class ConvertMessagesTask extends AsyncTask<Void, Void, List> {

    /**
     * Every element must be a ParseObject, since doInBackground casts each one.
     */
    private final List objects;
    private final Context context;
    private final String dialogueId;
    private final boolean receivedWhileInChat;
    /**
     * May be null, in which case onPostExecute skips the redraw.
     */
    private final ConversationActivity activity;
    /**
     * Null and empty both skip censorMessages.
     */
    private final List missingIds;

    /**
     * The messages are merged into the conversation's list (every caller asks to append). Messages
     * received while in the chat also mark their dialogue read. missingIds, when given, are the
     * message ids of the dialogue that the server no longer has; their text is blanked.
     */
    public ConvertMessagesTask(List objects, Context context, String dialogueId, boolean append,
                               boolean receivedWhileInChat, ConversationActivity activity, List missingIds) {
        this.objects = objects;
        this.context = context;
        this.dialogueId = dialogueId;
        this.receivedWhileInChat = receivedWhileInChat;
        this.activity = activity;
        this.missingIds = missingIds;
    }

    @Override
    protected List doInBackground(Void... params) {
        // Milliseconds since the epoch, compared below for the db_perf log line.
        long startTime = new Date().getTime();
        List messages = new ArrayList<>();
        ChatDatabase db = ChatDatabase.getInstance(context);
        // the senders the user muted (ProfileView's block in a group) show masked, as
        // censorMessagesBySender writes them
        List silentIds = db.getSilentIds(AppUtils.getCurrentUser(context).getObjectId());
        for (Object object : objects) {
            Attachment message = toAttachment((ParseObject) object);
            // Masking comes before persisting, so the database row also holds "*****" rather than
            // the sender's text.
            if (silentIds.contains(message.getSenderId())) {
                message.setText("*****");
            }
            messages.add(message);
        }
        db.persistStealthyMessages(messages, receivedWhileInChat);
        if (missingIds != null && !missingIds.isEmpty()) {
            db.censorMessages(dialogueId, missingIds);
        }
        // The list keeps the order of objects, so the caller's last object is the one passed to
        // markDialogueRead; an empty batch marks nothing.
        if (receivedWhileInChat && !messages.isEmpty()) {
            db.markDialogueRead((Attachment) messages.get(messages.size() - 1));
        }
        Log.i("db_perf", "convert messages done in " + (new Date().getTime() - startTime));
        return messages;
    }

    @Override
    protected void onPostExecute(List messages) {
        // A conversation of another dialogue, or one that is closing, is left alone.
        if (activity == null || activity.isFinishing() || activity.dialogueId == null
                || !activity.dialogueId.equals(dialogueId)) {
            return;
        }
        // The merge result's items are sorted and assigned back to activity.messages, replacing
        // the list, and showMessages then draws that same list.
        activity.messages = AppUtils.sortMessages(
                AppUtils.mergeMessages(activity.messages, messages, context, activity).getItems());
        activity.showMessages(activity.messages, 0);
    }

    /**
     * The message's fields as ChatDatabase stores them; status holds the photo url.
     */
    private Attachment toAttachment(ParseObject message) {
        // A createdAt put by the sender wins over the server's time.
        Date createdAt = message.has("createdAt") ? message.getDate("createdAt") : message.getCreatedAt();
        // Raw bytes carried on the object; null when the key is absent.
        byte[] photo = message.has("dummyPhotoData") ? message.getBytes("dummyPhotoData") : null;
        // A message without a dialogue field is counted in the dialogue this task was created for.
        String dialogue = message.has("dialogue") ? message.getString("dialogue") : dialogueId;
        // The second constructor argument is always null here.
        Attachment attachment = new Attachment(message.getString("receiver"), null, message.getString("message"),
                dialogue, createdAt, photo, message.getObjectId());
        ParseFile file = message.getParseFile("photo");
        // A file with no url leaves status at whatever the constructor set.
        if (file != null && file.getUrl() != null) {
            attachment.setStatus(file.getUrl());
        }
        if (message.has("dummyId")) {
            attachment.setDummyId(message.getString("dummyId"));
        }
        // Parse's getInt and getBoolean give 0 and false for a missing key, so avatar and color
        // fall back to 0 and blessed to 0; true maps to 1.
        attachment.setAvatar(message.getInt("avatar"));
        attachment.setBlessed(message.getBoolean("blessed") ? 1 : 0);
        attachment.setSenderId(message.getString("senderId"));
        attachment.setColor(message.getInt("color"));
        return attachment;
    }
}
