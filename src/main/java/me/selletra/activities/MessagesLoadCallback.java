/*
 * Receives the query result for a conversation's messages and picks one of two screen updates: a
 * non-empty list goes to showServerMessages, anything else to showEmptyState. The objects list is
 * only dereferenced when the query succeeded.
 */
package me.selletra.activities;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

import me.selletra.controller.AppUtils;

class MessagesLoadCallback implements FindCallback<ParseObject> {

    final ConversationActivity activity;

    MessagesLoadCallback(ConversationActivity activity) {
        this.activity = activity;
    }


    @Override
    public void done(List<ParseObject> objects, ParseException e) {
        if (e == null) {


            // An empty result and a failed query both end in the empty state; only the failure is
            // also logged.
            if (!objects.isEmpty()) {
                activity.showServerMessages(objects);
            } else {
                activity.showEmptyState();
            }
        } else {
            activity.showEmptyState();
            AppUtils.logError(e, activity);
        }
    }

}
