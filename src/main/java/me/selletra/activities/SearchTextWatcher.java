/*
 * Live filter for the search field. Each change filters the adapter of the visible fragment, which
 * is chosen by AppUtils.currentPage. For top chats it also stamps lastTypedAt, sets searchPending
 * and, from two characters up, posts a SearchDelayRunnable so that a server search follows a pause
 * in typing.
 */
package me.selletra.activities;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.Date;

import me.selletra.chats.ContactsFragment;
import me.selletra.chats.TopChatsFragment;
import me.selletra.controller.AppUtils;

class SearchTextWatcher implements TextWatcher {
    final MainSliderActivity activity;

    SearchTextWatcher(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            int currentPage = AppUtils.currentPage;
            Fragment currentFragment = this.activity.pagerAdapter.getItem(currentPage);
            if (currentFragment instanceof ContactsFragment) {
                ((ContactsFragment) currentFragment).getAdapter().getFilter().filter(s.toString().trim());
            } else if (currentFragment instanceof TopChatsFragment) {
                TopChatsFragment topChatsFragment = (TopChatsFragment) currentFragment;
                topChatsFragment.getAdapter().getFilter().filter(s.toString().trim());
                this.activity.lastTypedAt = new Date().getTime();
                this.activity.searchPending = true;
                // For example, typing ab posts a delayed runnable, while a single character only
                // filters locally, although lastTypedAt and searchPending are still updated.
                if (s.length() >= 2) {
                    // Search once typing has paused
                    new Handler().postDelayed(new SearchDelayRunnable(this, s, topChatsFragment), 1000);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed rather than thrown, so a failing filter does not interrupt
            // typing.
            e.printStackTrace();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
