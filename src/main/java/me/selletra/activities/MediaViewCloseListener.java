/*
 * Click handler that closes the media screen by finishing the MediaView activity.
 */
package me.selletra.activities;

import android.view.View;

class MediaViewCloseListener implements View.OnClickListener {
    final MediaView mediaView;

    MediaViewCloseListener(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void onClick(View v) {
        this.mediaView.finish();
    }
}
