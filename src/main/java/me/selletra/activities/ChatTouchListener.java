/*
 * Tracks whether a finger is on the message list by setting the activity's touchReleased flag on
 * each touch event it sees.
 */
package me.selletra.activities;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final ConversationActivity activity;

    ChatTouchListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Down and move mean the finger is still on the list; up, cancel and every other action
        // fall to default.
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                //finger is still on the list
                activity.touchReleased = false;
                break;
            default:
                //any other action counts as a release
                activity.touchReleased = true;
        }
        // Returning false leaves the event unconsumed, so the list's own scrolling and click
        // handling still run.
        return false;
    }
}
