/*
 * Receives downloaded image bytes for an Attachment and stores them on the item. It then persists
 * that single item through ChatDatabase.persistStealthyMessages and forwards the bytes to the
 * wrapped listener. Errors are forwarded unchanged.
 */
package me.selletra.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import me.selletra.callbacks.ResultCallback;
import me.selletra.model.Attachment;

final class ImageLoadListener extends ResultCallback {
    final Attachment item;
    final Activity activity;
    final ResultCallback listener;

    ImageLoadListener(Attachment item, Activity activity, ResultCallback listener) {
        this.item = item;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object rawData) {
        // A result that is not a byte array is dropped, and the wrapped listener is not called.
        if (rawData instanceof byte[]) {
            byte[] data = (byte[]) rawData;
            if (data != null) {
                item.setData(data);
                List<Attachment> items = new ArrayList<Attachment>();
                items.add(item);
				/*
				 * save loaded image data to local db
				 */
                ChatDatabase.getInstance(activity).persistStealthyMessages(items, false);
                listener.onSuccess(data);
            }
        }
    }

    @Override
    public void onError(Object err) {
        listener.onError(err);
    }
}
