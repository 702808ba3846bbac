/*
 * Debounced search step posted by SearchTextWatcher. It acts only when more than a second has
 * passed since the last keystroke, so runnables from earlier keystrokes find a newer lastTypedAt
 * and do nothing. searchPending lets just one of them search per pause; that one then hides the
 * keyboard and schedules a SearchIdleRunnable.
 */
package me.selletra.activities;

import android.os.Handler;
import android.util.Log;

import java.util.Date;

import me.selletra.chats.TopChatsFragment;

class SearchDelayRunnable implements Runnable {
    final SearchTextWatcher searchTextWatcher;
    final CharSequence text;
    final TopChatsFragment topChatsFragment;

    SearchDelayRunnable(SearchTextWatcher searchTextWatcher, CharSequence text, TopChatsFragment topChatsFragment) {
        this.searchTextWatcher = searchTextWatcher;
        this.text = text;
        this.topChatsFragment = topChatsFragment;
    }

    public void run() {
        if (new Date().getTime() - this.searchTextWatcher.activity.lastTypedAt > 1000) {
            if (this.searchTextWatcher.activity.searchPending) {
                this.searchTextWatcher.activity.searchPending = false;
                Log.i("info", "TOP CHATS SEARCHING: " + this.text.toString());
                this.topChatsFragment.refreshChats(this.text.toString().trim(), true);
                this.searchTextWatcher.activity.hideKeyboard();
            }
            new Handler().postDelayed(new SearchIdleRunnable(this), 500);
        }
    }
}
