/*
 * Callback for one photo fetch started by PhotoLoader; success and failure both log and call
 * reloadMessages on the loader's activity, so the list is rebuilt either way.
 */
package me.selletra.activities;

import android.util.Log;

import me.selletra.callbacks.ResultCallback;

/**
 * Reloads the conversation once a photo fetch has finished or failed.
 */
class PhotoFetchCallback extends ResultCallback {
    final PhotoLoader parent;

    PhotoFetchCallback(PhotoLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object obj) {
        Log.i("photoloading", "chain - fetched");
        parent.activity.reloadMessages();
    }

    @Override
    public void onFailure(Object obj) {
        Log.i("photoloading", "chain - failed");
        parent.activity.reloadMessages();
    }
}
