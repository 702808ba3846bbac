/*
 * Turns on the conversation's swipe-refresh spinner when run; HideRefreshRunnable switches it off
 * again.
 */
package me.selletra.activities;

/**
 * Makes the swipe refresher UI visible.
 */
class ShowRefreshRunnable implements Runnable {
    final ConversationActivity activity;

    ShowRefreshRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(true);
    }
}
