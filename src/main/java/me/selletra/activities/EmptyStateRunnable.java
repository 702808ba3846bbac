/*
 * Run after a load, it ends the refresh and marks messages as loaded before checking the list, so
 * the empty view appears only when the conversation holds no message at all.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Ends a load that brought nothing (more): a conversation without messages says so.
 */
class EmptyStateRunnable implements Runnable {
    final ConversationActivity activity;

    EmptyStateRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDone();
        activity.messagesLoaded = true;
        if (activity.messages.isEmpty()) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
