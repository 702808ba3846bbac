/*
 * Last step of the retry chain: once the delay ends, it reloads the conversation's messages.
 */
package me.selletra.activities;

class DelayedRetryRunnable implements Runnable {

    final RetryRunnable parent;

    DelayedRetryRunnable(RetryRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.activity.loadMessages();
    }

}
