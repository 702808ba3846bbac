/*
 * When the send view is clicked, passes the current text of the activity's message input to
 * sendMessage, with null as the second argument.
 */
package me.selletra.activities;

import android.view.View;

class ConversationSendListener implements View.OnClickListener {

    final ConversationActivity activity;

    ConversationSendListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        String messageText = activity.messageInput.getText().toString();

        activity.sendMessage(messageText, null);

    }
}
