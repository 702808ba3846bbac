package me.selletra.activities;

import android.view.View;
import android.widget.AdapterView;

import me.selletra.model.Attachment;

/**
 * Opens the full image of any selected chat message with an associated photo.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationActivity activity;

    MessageItemClickListener(ConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * Any row tap hides the keyboard. Only photo messages open, and never those whose sender id
     * equals the fixed id below.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        activity.hideKeyboard();
        activity.messageInput.clearFocus();
        Attachment item =
                (Attachment) activity.messageList.getItemAtPosition(position);
        String caption = item.getText();
        boolean ignoreClick = item.getSenderId().equals("sDQnEsu6TC");

        if (caption.equals("[photo]") && !ignoreClick) {
            activity.openPhoto(item);
        }
    }
}
