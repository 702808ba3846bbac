/*
 * Turns off the swipe-to-refresh spinner, wrapped as a Runnable so it can be posted to the UI
 * thread.
 */
package me.selletra.chats;

class StopRefreshRunnable implements Runnable {

    final DialogueListFragment fragment;

    StopRefreshRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

}
