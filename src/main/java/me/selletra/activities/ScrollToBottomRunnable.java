package me.selletra.activities;

/**
 * A runnable that doesn't scroll until after a short delay (to allow the UI
 * to update)
 */
class ScrollToBottomRunnable implements Runnable {
    final InputFocusListener listener;

    ScrollToBottomRunnable(InputFocusListener listener) {
        this.listener = listener;
    }

    /**
     * The count is read when this runs, so rows added during the delay are included.
     */
    @Override
    public void run() {
        listener.activity.messageList.setSelection(
                listener.activity.messageList.getCount()+1
        );
    }
}
