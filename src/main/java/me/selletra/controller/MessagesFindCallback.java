package me.selletra.controller;

import android.content.Context;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import me.selletra.activities.ConversationActivity;

/**
 * Compares the known message ids with those the query returned. It then syncs the returned objects
 * along with the ids the query did not return.
 */
final class MessagesFindCallback implements FindCallback {

    @Override
    public void done(Object deletedobjects, Throwable done) {
        // The casts assume a list of ParseObject and a ParseException error.
        List<ParseObject> deletedObjects = (List<ParseObject>) deletedobjects;
        done(deletedObjects, (ParseException) done);
    }

    @Override
    public void done(List objects, ParseException e) {
        if (e == null) {
            // A null list with no error skips the sync entirely.
            if (objects != null) {
                List<String> deletedMessages = new ArrayList<String>();
                for (ParseObject messageInDb : (List<ParseObject>) objects) {
                    deletedMessages.add(messageInDb.getObjectId());
                }
				/*
				 * keep the ids that the query did not return
				 */
                List<String> unsavedMessages = new ArrayList<String>();
                // Copied first, so removeAll leaves the caller's messages list unchanged.
                unsavedMessages.addAll(messages);
                unsavedMessages.removeAll(deletedMessages);
                AppUtils.syncMessages(objects, context,
                        dialogueId, false, activity, unsavedMessages);
            }
        } else {
            AppUtils.handleError(e, activity);
        }
    }

    final List messages;
    final Context context;
    final String dialogueId;
    final ConversationActivity activity;

    MessagesFindCallback(List messages, Context context, String dialogueId,
                         ConversationActivity activity) {
        this.messages = messages;
        this.context = context;
        this.dialogueId = dialogueId;
        this.activity = activity;
    }
}
