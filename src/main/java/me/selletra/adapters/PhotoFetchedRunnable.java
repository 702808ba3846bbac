/*
 * Finishes a remote photo load on the UI thread: it draws the bytes, redraws the list and marks
 * the photo loaded.
 */
package me.selletra.adapters;

class PhotoFetchedRunnable implements Runnable {
    final byte[] bitmapBytes;
    final PhotoFetchCallback callback;

    PhotoFetchedRunnable(PhotoFetchCallback callback, byte[] bitmapBytes) {
        this.callback = callback;
        this.bitmapBytes = bitmapBytes;
    }

    @Override
    public void run() {
        callback.loader.adapter.showPhoto(callback.loader.message, callback.loader.targetDpi, bitmapBytes);
        // Redrawing rebinds rows, and because the message now holds the bytes, its row draws the
        // photo directly.
        callback.loader.adapter.notifyDataSetChanged();
        callback.loader.adapter.onPhotoLoaded(callback.loader.messageKey);
    }
}
