/*
 * doInBackground catches any exception from the read and keeps it in error; onPostExecute, on the
 * UI thread, checks error before the message, so exactly one listener method runs per task.
 */
package me.selletra.task;

import android.content.Context;
import android.os.AsyncTask;

import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;

/**
 * Reads one message of a dialogue, with its photo, from the local store off the UI thread. The
 * listener then gets it through onSuccess (null when the store does not hold it), or the failure
 * through onError.
 */
public class FetchDialogTask extends AsyncTask<Void, Void, Attachment> {

    private final Context context;
    private final String messageId;
    private final String dialogueId;
    private final ResultCallback listener;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the write visible
     * there without extra locking.
     */
    private Exception error;

    public FetchDialogTask(Context context, String messageId, String dialogueId, ResultCallback listener) {
        this.context = context;
        this.messageId = messageId;
        this.dialogueId = dialogueId;
        this.listener = listener;
    }

    @Override
    protected Attachment doInBackground(Void... params) {
        try {
            return ChatDatabase.getInstance(context).getMessage(dialogueId, messageId);
        } catch (Exception e) {
            error = e;
            // Null is also the not-found result, which is why onPostExecute looks at error rather
            // than at the message.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Attachment message) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(message);
        }
    }
}
