/*
 * PubNub subscription callback for one conversation channel. Each message goes to
 * AppUtils.processMessage with the stored channel, not the delivered one. A failure, including a
 * message that is not a JSONObject and fails the cast, is logged and handed to
 * AppUtils.handleError.
 */
package me.selletra.controller;

import android.util.Log;

import com.pubnub.api.Callback;

import me.selletra.activities.ConversationActivity;

import org.json.JSONObject;

final class PubnubMessageListener extends Callback {
    final ConversationActivity activity;
    final String channel;

    PubnubMessageListener(ConversationActivity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void successCallback(String ch, Object msg) {
        super.successCallback(ch, msg);
        try {
            AppUtils.processMessage((JSONObject) msg, activity, channel, false);

        } catch (Exception e) {
            Log.i("PUBNUB", "message catch crashed w: " + e.getMessage() + e.getStackTrace());
            AppUtils.handleError(e, activity);
        }
    }
}
