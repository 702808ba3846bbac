/*
 * Resolves the image source of an attachment and passes it, with the result callback and the
 * activity, to AppUtils.loadImage. A resolved status is used as it stands. An unresolved status
 * leads to a lookup of the stored message in ChatDatabase by dialogue and message id, and only a
 * resolved stored status is loaded.
 */
package me.selletra.controller;

import android.app.Activity;

import me.selletra.callbacks.ResultCallback;
import me.selletra.model.Attachment;

/**
 * Loads the image for an attachment, using its status as the image source. A null or "none" status
 * means it is unresolved, so a newer copy is looked up in the local database first.
 */
final class LoadAttachmentRunnable implements Runnable {
    final Attachment item;
    final ResultCallback listener;
    final Activity activity;

    LoadAttachmentRunnable(Attachment item, ResultCallback listener, Activity activity) {
        this.item = item;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        /*
         * photo url not resolved yet, look for a newer copy in the local db
         */
        if (item.getStatus() == null || item.getStatus().equals("none")) {
            // The database instance is fetched before the id check, so it is requested even when
            // the lookup is then skipped.
            ChatDatabase db = ChatDatabase.getInstance(activity);
            String dialogueId = item.getDialogueId();
            String messageId = item.getMessageId();
            // The dialogue id and message id together form the lookup key. If either is null the
            // listener gets onError(null).
            if (dialogueId != null && messageId != null) {
                Attachment newerInstance =
                        db.getMessage(item.getDialogueId(), item.getMessageId());
                // If there is no stored copy, or its status is still unresolved, the method
                // returns without calling the listener.
                if (newerInstance != null) {
                    String status = newerInstance.getStatus();
                    if (status != null && !status.equals("none")) {
                        // The stored copy supplies only the status. The original item, not
                        // newerInstance, is passed as the target, so the listener works with the
                        // caller's object.
                        AppUtils.loadImage(status,
                                listener, item
                                , activity);
                        return;
                    }
                }
            } else {
                listener.onError(null);
            }
            return;
        }
		/*
		 * if the photo url is resolved, start image load
		 */
        AppUtils.loadImage(item.getStatus(), listener,
                item, activity);
    }
}
