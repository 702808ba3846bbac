/*
 * Loads one message's photo off the UI thread, trying the ChatDatabase copy first and falling back
 * to AppUtils.loadAttachment. A database hit stores the bytes on the message and posts
 * PhotoReadyRunnable to the UI thread. A remote load finishes through PhotoFetchCallback.
 */
package me.selletra.adapters;

import android.content.Context;
import android.util.Log;

import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;

class PhotoLoadTask implements Runnable {
    final String url;
    final String messageKey;
    final Attachment message;
    /**
     * Screen densityDpi, passed back to showPhoto as its size limit.
     */
    final int targetDpi;
    final MessageAdapter adapter;

    PhotoLoadTask(MessageAdapter adapter, String url, String photoId, Attachment message, int targetDpi){
        this.adapter = adapter;
        this.url=url;
        this.messageKey =photoId;
        this.message=message;
        this.targetDpi=targetDpi;
    }

    @Override
    public void run() {
        byte[] data = null;
        final Context context=adapter.context;
        // The lookup needs both the URL and the message key; if either is null, the database is
        // skipped and the photo is fetched remotely.
        if(url!=null && messageKey !=null) {
            final Attachment cachedMessage = ChatDatabase.getInstance(context).getMessage(url, messageKey);
            if(cachedMessage!=null){
                data=cachedMessage.getData();
            }
        }
        if (data != null) {
            Log.i("photoloading", "foung in db");
            message.setData(data);
            adapter.activity.runOnUiThread(new PhotoReadyRunnable(this, data));
        } else {
            Log.i("photoloading","fetching by url");
            AppUtils.loadAttachment(message, adapter.activity, new PhotoFetchCallback(this));

        }
    }
}
