/*
 * This is posted through runOnUiThread, so its Handler uses the main looper and messages load
 * again 1000 ms later.
 */
package me.selletra.activities;

import android.os.Handler;

class RetryRunnable implements Runnable {

    final ConversationSocketListener listener;

    RetryRunnable(ConversationSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        new Handler().postDelayed(new DelayedRetryRunnable(this), 1000);


    }

}
