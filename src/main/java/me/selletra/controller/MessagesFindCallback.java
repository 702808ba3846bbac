/*
 * Handles the result of a Parse message query for one dialogue. It works out which requested
 * message ids were not returned and passes the found objects and those missing ids to
 * AppUtils.syncMessages.
 */
package me.selletra.controller;

import android.content.Context;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import me.selletra.activities.ConversationActivity;

final class MessagesFindCallback implements FindCallback {

    @Override
    public void done(Object objects, Throwable e) {
        done((List<ParseObject>) objects, (ParseException) e);
    }

    @Override
    public void done(List objects, ParseException e) {
        // On error no ids are compared and syncMessages is not called; the error goes to
        // AppUtils.handleError. A null list on success does nothing.
        if (e == null) {
            if (objects != null) {
                List<String> foundIds = new ArrayList<String>();
                for (ParseObject found : (List<ParseObject>) objects) {
                    foundIds.add(found.getObjectId());
                }
				/*
				 * keep the ids that the query did not return
				 */
                List<String> missingIds = new ArrayList<String>();
                // Copied first, so removeAll leaves the caller's messageIds list unchanged.
                missingIds.addAll(messageIds);
                // For example, requested [a, b, c] and found [a, c] give missingIds [b]; removeAll
                // drops every copy of a found id.
                missingIds.removeAll(foundIds);
                AppUtils.syncMessages(objects, context,
                        dialogueId, false, activity, missingIds);
            }
        } else {
            AppUtils.handleError(e, activity);
        }
    }

    final List messageIds;
    final Context context;
    final String dialogueId;
    final ConversationActivity activity;

    MessagesFindCallback(List messageIds, Context context, String dialogueId,
                         ConversationActivity activity) {
        this.messageIds = messageIds;
        this.context = context;
        this.dialogueId = dialogueId;
        this.activity = activity;
    }
}
