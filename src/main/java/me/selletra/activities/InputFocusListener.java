package me.selletra.activities;

import android.os.Handler;
import android.view.View;

/**
 * Scrolls to the bottom of the message list when the sender input field
 * gains focus.
 */
class InputFocusListener implements View.OnFocusChangeListener {
    final ConversationActivity activity;

    InputFocusListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Adding 1 turns the last visible index into a count; equality means the last row is
            // showing. E.g. 10 rows, last visible 9, gives 10.
            int lastPosition = activity.messageList.getLastVisiblePosition() + 1;
            int itemCount = activity.messageList.getCount();
            if (lastPosition == itemCount) {
                //we are already scrolled to the bottom
                Handler focusHandler = new Handler();
                // The 200 ms delay gives the UI time to update before scrolling.
                focusHandler.postDelayed(new ScrollToBottomRunnable(this), 200);
            }
        }
    }
}
