/*
 * Stops the conversation's swipe-refresh spinner when run; ShowRefreshRunnable is its counterpart
 * that turns the spinner on.
 */
package me.selletra.activities;

/**
 * Hides the swipe refresher UI.
 */

class HideRefreshRunnable implements Runnable {
    final ConversationActivity activity;

    HideRefreshRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.swipeRefresh.setRefreshing(false);
    }
}
