/*
 * Carries an append flag and an item list. When run, it posts a MessageListScroller built from
 * itself onto the activity's UI thread.
 */
package me.selletra.activities;

import java.util.List;

class UiDispatchRunnable implements Runnable {

    final ConversationActivity activity;
    final boolean append;
    final List items;

    UiDispatchRunnable(ConversationActivity activity, boolean append, List items) {
        this.activity = activity;
        this.append = append;
        this.items = items;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new MessageListScroller(this));
    }

}
