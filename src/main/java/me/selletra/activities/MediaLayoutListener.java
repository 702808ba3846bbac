/*
 * Waits for the media screen's root layout to be laid out, then fetches the dialogue for its
 * message and dialogue ids and passes the result to MediaFetchCallback.
 */
package me.selletra.activities;

import android.os.Build;
import android.view.ViewTreeObserver;

import me.selletra.task.FetchDialogTask;

class MediaLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MediaView mediaView;

    MediaLayoutListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void onGlobalLayout() {
        // Removing itself first makes the fetch run only once; API levels below 16 offer only the
        // older removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.mediaView.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.mediaView.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        new FetchDialogTask(this.mediaView.getApplicationContext(), this.mediaView.messageId, this.mediaView.dialogueId, new MediaFetchCallback(this)).execute();
    }
}
