/*
 * Closes the translation request of one message: a usable reply changes the message text in
 * memory, redraws the list and starts a background save; errors and empty replies show a try-later
 * warning, and the progress dialog closes at the end.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.model.Attachment;
import me.selletra.controller.AppUtils;

/**
 * Handles the server's translation of a message, which is appended to the message's caption.
 */
class TranslateCallback implements FunctionCallback<Object> {
    final ConversationActivity activity;
    final Attachment message;

    TranslateCallback(ConversationActivity activity, Attachment message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void done(Object o, ParseException e) {
        if (e == null) {

            // A reply that is not a string changes nothing and shows no alert.
            if (o instanceof String) {

                String translation = (String) o;
                if (!translation.isEmpty()) {

                    String caption = message.getText();
                    // The contains check stops the translation from being appended twice. Example:
                    // caption "Hi" and translation "Salut" become "Hi\n-\nSalut".
                    if (!caption.contains(translation)) {
                        caption = caption + "\n" + "-" + "\n" + translation;
                        message.setText(caption);
                        // The list is redrawn at the activity's stored listPosition before the
                        // save starts.
                        activity.refreshList(activity.listPosition, 0);


                        // The message is stored again off the UI thread; the visible list was
                        // already refreshed above.
                        Thread thread = new Thread(new TranslationSaveRunnable(this));
                        thread.start();
                    }
                } else {
                    // An empty translation gets the same warning as a server error.
                    AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
                }
            }

        } else {
            AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
            // The error is logged as well, so its cause stays in the log behind the alert.
            AppUtils.logError(e, activity);
        }
        // Runs on every path, including a non-string reply, so the progress indicator always
        // closes.
        AppUtils.hideProgress(activity);
    }

}
