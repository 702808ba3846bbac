package me.selletra.chats;

/**
 * Marks a chat category read in the local store off the UI thread, then reloads the list on it.
 */
class RemoveChatTask implements Runnable {

    final DialogueListFragment fragment;
    final String chatId;

    RemoveChatTask(DialogueListFragment fragment, String chatId) {
        this.fragment = fragment;
        this.chatId = chatId;
    }

    public void run() {
        fragment.store.markChatsRead(chatId, fragment.currentUser.getObjectId());
        // The activity kept at onViewCreated: getActivity() is null once the user has left.
        fragment.activity.runOnUiThread(new RefreshUiRunnable(this));
    }

}
