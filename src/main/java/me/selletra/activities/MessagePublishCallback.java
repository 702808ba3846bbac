/*
 * Chains two steps after a message save: on success it publishes the message, then on every path
 * hands the same exception or null to the wrapped MessageSaveCallback. A publish failure is caught
 * and logged and never becomes a save failure, so the message still counts as sent.
 */
package me.selletra.activities;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import me.selletra.controller.AppUtils;

/**
 * A message saved on the server is told to the dialogue's channel; then MessageSaveCallback shows
 * it as sent, or the failure.
 */
class MessagePublishCallback implements SaveCallback {
    final ConversationActivity activity;
    final ParseObject message;
    final MessageSaveCallback saved;

    MessagePublishCallback(ConversationActivity activity, ParseObject message, MessageSaveCallback saved) {
        this.activity = activity;
        this.message = message;
        this.saved = saved;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            try {
                AppUtils.publishMessage(message);
            } catch (Exception publishError) {
                AppUtils.logError(publishError, activity);
            }
        }
        saved.done(e);
    }
}
