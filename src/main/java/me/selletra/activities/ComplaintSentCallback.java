/*
 * Handles the server's reply to a complaint about a message. On success it censors that sender's
 * messages with the same text in the local database, masks the caption, redraws the message list
 * and shows a confirmation; on failure it logs the error.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.adapters.MessageAdapter;
import me.selletra.model.Attachment;
import me.selletra.controller.AppUtils;

class ComplaintSentCallback implements FunctionCallback<Object> {
    final ConversationActivity activity;
    final Attachment message;

    ComplaintSentCallback(ConversationActivity activity, Attachment message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void done(Object o, ParseException e) {
        if (e == null) {

            // Must run before the caption is overwritten below, because censorMessagesByText
            // matches the original caption.
            activity.database.censorMessagesByText(message.getSenderId(), message.getText());

            message.setText("*****");

            ((MessageAdapter) activity.messageList.getAdapter()).notifyDataSetChanged();

            AppUtils.showAlert(activity, activity.getString(R.string.COMPLAINT_SENT), 2);
        } else {
            AppUtils.logError(e, activity);
        }

        // This sits outside the if, so the progress indicator is hidden whether the call succeeded
        // or failed.
        AppUtils.hideProgress(activity);

    }

}
