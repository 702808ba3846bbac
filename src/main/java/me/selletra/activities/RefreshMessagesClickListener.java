/*
 * Click handler of the conversation screen's refresh control; it keeps the activity and calls
 * refreshMessages on it once per click.
 */
package me.selletra.activities;

import android.view.View;

class RefreshMessagesClickListener implements View.OnClickListener {

    final ConversationActivity activity;

    RefreshMessagesClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click asks the activity to refresh its messages.
        activity.refreshMessages();
    }
}
