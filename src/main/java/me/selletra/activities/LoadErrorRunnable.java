/*
 * Ends the conversation's refresh and reveals the load error view; unlike EmptyStateRunnable, it
 * leaves messagesLoaded unset.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Ends a load that failed: the user may try again.
 */
class LoadErrorRunnable implements Runnable {
    final ConversationActivity activity;

    LoadErrorRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDone();
        activity.loadErrorView.setVisibility(View.VISIBLE);
    }
}
