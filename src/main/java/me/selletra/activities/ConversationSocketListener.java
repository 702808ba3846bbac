/*
 * Handles the PubNub reply for the conversation's messages. An empty first inner array shows the
 * activity's empty state; otherwise AppUtils parses the messages into the activity at its list
 * position. On error it retries through RetryRunnable while retryCount is below 3, then shows a
 * load error.
 */
package me.selletra.activities;

import com.pubnub.api.Callback;
import com.pubnub.api.PubnubError;

import org.json.JSONArray;

import me.selletra.controller.AppUtils;

class ConversationSocketListener extends Callback {

    final ConversationActivity activity;

    ConversationSocketListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void successCallback(String s, Object o) {
        // A reply that is not an array of arrays leaves the length at 0, so after logging it is
        // treated as empty.
        int responseLength = 0;
        try {
            responseLength = ((JSONArray) o).getJSONArray(0).length();
        } catch (Exception e) {
            AppUtils.logError(e, activity);
        }
        if (responseLength == 0) {
            activity.showEmptyState();
        } else {
            AppUtils.parseMessageArray(o, activity.dialogueId, activity.getApplicationContext(), activity, activity.listPosition);
        }
    }

    @Override
    public void errorCallback(String s, PubnubError error) {
        // retry after a delay, at most three times
        if (activity.retryCount < 3) {
            activity.retryCount++;

            activity.runOnUiThread(new RetryRunnable(this));
        } else {
            activity.showLoadError();
        }

    }

}
