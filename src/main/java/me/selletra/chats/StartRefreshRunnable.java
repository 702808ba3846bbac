/*
 * Turns on the swipe-to-refresh spinner, wrapped as a Runnable so it can be posted to the UI
 * thread.
 */
package me.selletra.chats;

class StartRefreshRunnable implements Runnable {

    final DialogueListFragment fragment;

    StartRefreshRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(true);
    }

}
