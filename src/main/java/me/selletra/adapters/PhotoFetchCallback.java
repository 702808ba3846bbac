/*
 * Receives a remote attachment load for a PhotoLoadTask, stores the bytes on its message and hands
 * drawing to the UI thread.
 */
package me.selletra.adapters;

import me.selletra.callbacks.ResultCallback;

class PhotoFetchCallback extends ResultCallback {


    final PhotoLoadTask loader;

    PhotoFetchCallback(PhotoLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        // A result that is not a byte array is ignored, leaving the id in the adapter's loading
        // list.
        if (result instanceof byte[]) {
            byte[] bitmapBytes = (byte[]) result;
            loader.message.setData(bitmapBytes);
            loader.adapter.activity.runOnUiThread(new PhotoFetchedRunnable(this, bitmapBytes));
        }
    }

    @Override
    public void onError(Object result) {
        super.onError(result);
        // Marks the photo finished so the activity's wait for tracked photos can end even though
        // nothing is drawn.
        loader.adapter.onPhotoLoaded(loader.messageKey);
    }

}
