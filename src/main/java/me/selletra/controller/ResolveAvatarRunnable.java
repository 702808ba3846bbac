package me.selletra.controller;

import android.app.Activity;

import me.selletra.callbacks.ResultCallback;
import me.selletra.model.Attachment;

/**
 * Loads the image for an attachment, using its status as the image source. A null or "none" status
 * means it is unresolved, so a newer copy is looked up in the local database first.
 */
final class ResolveAvatarRunnable implements Runnable {
    final Attachment item;
    final ResultCallback listener;
    final Activity activity;

    ResolveAvatarRunnable(Attachment item, ResultCallback listener, Activity activity) {
        this.item = item;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        /*
         * avatar not resolved yet, look for a newer copy in the local db
         */
        if (item.getStatus() == null || item.getStatus().equals("none")) {
            ChatDatabase db = ChatDatabase.getInstance(activity);
            String chatName = item.getFileName();
            String chatGender = item.getMimeType();
            // File name and mime type together form the lookup key. If either is null the listener
            // gets onError(null).
            if (chatName != null && chatGender != null) {
                Attachment newerInstance =
                        db.getMessage(item.getFileName(), item.getMimeType());
                // If there is no stored copy, or its status is still unresolved, the method
                // returns without calling the listener.
                if (newerInstance != null) {
                    String status = newerInstance.getStatus();
                    if (status != null && !status.equals("none")) {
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
		 * if avatar is resolved, start image load
		 */
        AppUtils.loadImage(item.getStatus(), listener,
                item, activity);
    }
}
