package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.model.Attachment;
import me.selletra.controller.AppUtils;

/**
 * Handles the server reply carrying a chat id that is appended to the conversation's caption.
 */
class TranslateCallback implements FunctionCallback<Object> {
    final ConversationActivity activity;
    final Attachment conversation;

    TranslateCallback(ConversationActivity activity, Attachment conversation) {
        this.activity = activity;
        this.conversation = conversation;
    }

    @Override
    public void done(Object o, ParseException e) {
        if (e == null) {

            if (o instanceof String && o != null) {

                String myChatId = (String) o;
                if (myChatId != null && !myChatId.isEmpty()) {

                    //update contact model
                    String caption = conversation.getCaption();
                    // The contains check stops the id from being appended twice. Example: caption
                    // "Bob" and id "x1" become "Bob\n-\nx1".
                    if (!caption.contains(myChatId)) {
                        caption = caption + "\n" + "-" + "\n" + myChatId;
                        conversation.setCaption(caption);
                        activity.refreshList(activity.listPosition, 0);


                        // The contact update runs off the UI thread; the visible list was already
                        // refreshed above.
                        Thread thread = new Thread(new TranslationSaveRunnable(this));
                        thread.start();
                    }
                } else {
                    AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
                }
            }

        } else {
            AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
            AppUtils.logError(e, activity);
        }
        // Runs on every path, including a non-string reply, so the progress indicator always
        // closes.
        AppUtils.hideProgress(activity);
    }

}
