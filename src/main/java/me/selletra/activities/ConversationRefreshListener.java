/*
 * Forwards a pull-to-refresh gesture on the conversation's swipe layout to the activity's
 * refreshMessages, which does the reload; the listener keeps no state of its own.
 */
package me.selletra.activities;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * {@link android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener} for
 * the message list swipe UI element.
 */
class ConversationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ConversationActivity activity;

    ConversationRefreshListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshMessages();
    }
}
