/*
 * On each tap on the photo, toggles the MediaView's system bars using its chromeVisible flag:
 * shown bars are hidden and hidden bars are shown.
 */
package me.selletra.activities;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener
{
    final DecodeBitmapTask task;

    PhotoTapListener(DecodeBitmapTask task)
    {
        this.task = task;
    }

    @Override
    public void onPhotoTap(View view, float x, float y)
    {
        if (task.view.chromeVisible)
        {
            task.view.hideSystemUi();
        } else
        {
            task.view.showSystemUi();
        }
    }
}
