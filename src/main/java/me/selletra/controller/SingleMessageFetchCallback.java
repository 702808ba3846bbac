/*
 * Handles a Parse fetch of one message. On success the message is stored through
 * ChatDatabase.processParseObject, and if a listener is set, the URL of its photo file is
 * reported. When the server reports no results, the message id is censored locally and the open
 * conversation is notified.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import me.selletra.callbacks.ResultCallback;

class SingleMessageFetchCallback implements GetCallback {
    final ChatDatabase db;
    final String dialogueId;
    final boolean receivedWhileInChat;
    final Context context;
    final Activity activity;
    final ResultCallback listener;
    final String messageId;

    SingleMessageFetchCallback(ChatDatabase db, String dialogueId, boolean receivedWhileInChat, Context context,
                               Activity activity, ResultCallback listener, String messageId) {
        this.db = db;
        this.dialogueId = dialogueId;
        this.receivedWhileInChat = receivedWhileInChat;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.messageId = messageId;
    }

    @Override
    public void done(Object received, Throwable err) {
        done((ParseObject) received, (ParseException) err);
    }

    @Override
    public void done(ParseObject message, ParseException err) {
        if (err == null) {
            db.processParseObject(message,
                    dialogueId, receivedWhileInChat, context, activity);
            // The listener is called only when the message has a photo with a URL, so messages
            // without one never call back.
            if (listener != null) {
                ParseFile photo = message.getParseFile("photo");
                if (photo != null) {
                    String fileUrl = photo.getUrl();
                    if (fileUrl != null) {
                        listener.onSuccess(fileUrl);
                    }
                }
            }
        } else {
            // The match is made on the lower-cased error text, so any casing of no results counts.
            // All other errors are dropped without notice.
            if (err.getMessage().toLowerCase().contains("no results")) {
                // A ChatDatabase instance is taken from the activity here instead of using the db
                // field.
                ChatDatabase database = ChatDatabase
                        .getInstance(activity);
                List<String> missingIds = new ArrayList<String>();
                missingIds.add(messageId);
                database.censorMessages(
                        dialogueId,
                        missingIds);
                // The open conversation is told to reload only after the missing message has been
                // censored locally.
                AppUtils.onComplaintSent(dialogueId, activity);
                Log.i("PARSE_ERROR", "no results for singleMessageFetch");
            }
        }
    }
}
