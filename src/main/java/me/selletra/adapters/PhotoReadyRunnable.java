/*
 * Finishes a database photo hit on the UI thread with the same three steps, in the same order, as
 * the remote path.
 */
package me.selletra.adapters;

class PhotoReadyRunnable implements Runnable {
    final byte[] bitmapBytes;
    final PhotoLoadTask loader;

    PhotoReadyRunnable(PhotoLoadTask loader, byte[] bitmapBytes) {
        this.loader=loader;
        this.bitmapBytes=bitmapBytes;
    }

    @Override
    public void run() {
        loader.adapter.showPhoto(loader.message, loader.targetDpi, bitmapBytes);
        loader.adapter.notifyDataSetChanged();
        // Runs last, so the activity hears about loaded photos only after the list is redrawn.
        loader.adapter.onPhotoLoaded(loader.messageKey);
    }
}
