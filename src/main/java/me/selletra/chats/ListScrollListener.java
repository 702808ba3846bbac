/*
 * Slides the superpower panel in or out as the dialogue list scrolls. The previous first visible
 * row is kept on the fragment.
 */
package me.selletra.chats;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final DialogueListFragment fragment;

    ListScrollListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // Acts only when the first visible row changes; lastFirstVisibleItem holds the previous one.
        if (firstVisibleItem == fragment.lastFirstVisibleItem) {
            return;
        }
        // A higher first row means the list moved down, which hides the panel. For example, 3
        // after 2 hides it, and 1 after 2 shows it.
        if (firstVisibleItem > fragment.lastFirstVisibleItem) {
            fragment.hideSuperpower();
        } else {
            fragment.showSuperpower();
        }
        fragment.lastFirstVisibleItem = firstVisibleItem;
    }

}
