/*
 * Runnable for the chat list: the store update runs on whatever thread starts it, then
 * RefreshUiRunnable is queued on the fragment's activity.
 */
package me.selletra.chats;

/**
 * Marks a chat category read in the local store off the UI thread, then reloads the list on it.
 */
class MarkChatsReadTask implements Runnable {

    final DialogueListFragment fragment;
    final String categoryName;

    MarkChatsReadTask(DialogueListFragment fragment, String categoryName) {
        this.fragment = fragment;
        this.categoryName = categoryName;
    }

    public void run() {
        // The store write finishes before the refresh is queued.
        fragment.store.markChatsRead(categoryName, fragment.currentUser.getObjectId());
        // The activity kept at onViewCreated: getActivity() is null once the user has left.
        fragment.activity.runOnUiThread(new RefreshUiRunnable(this));
    }

}
