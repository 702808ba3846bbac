/*
 * Search button handler. It trims the search text and hides the keyboard, then runs a server
 * search only when the text has at least two characters and the visible page, taken from
 * AppUtils.currentPage, is a TopChatsFragment.
 */
package me.selletra.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import me.selletra.chats.TopChatsFragment;
import me.selletra.controller.AppUtils;

class SearchClickListener implements View.OnClickListener {
    final MainSliderActivity activity;

    SearchClickListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String searchText = this.activity.searchField.getText().toString().trim();
        this.activity.hideKeyboard();
        if (searchText.length() >= 2) {
            int currentPage = AppUtils.currentPage;
            Fragment currentFragment = this.activity.pagerAdapter.getItem(currentPage);
            if (currentFragment instanceof TopChatsFragment) {
                ((TopChatsFragment) currentFragment).refreshChats(searchText, true);
            }
        }
    }
}
