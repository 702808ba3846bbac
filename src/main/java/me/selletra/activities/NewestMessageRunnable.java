/*
 * Asks the message list to select position count + 1, for example 11 for 10 rows, which lies past
 * the last row.
 */
package me.selletra.activities;

/**
 * Puts the conversation's list at its newest message; the count is read when this runs.
 */
class NewestMessageRunnable implements Runnable {
    final ConversationActivity activity;

    NewestMessageRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.messageList.setSelection(activity.messageList.getCount() + 1);
    }
}
