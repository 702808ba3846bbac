/*
 * Persists one ParseObject as a dialogue in the local ChatDatabase for the current user. It then
 * optionally refreshes the app and reports success with null.
 */
package me.selletra.controller;

import android.content.Context;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.selletra.callbacks.ResultCallback;

final class SaveObjectRunnable implements Runnable {
    final Context context;
    final ParseObject object;
    final boolean refresh;
    final ResultCallback listener;

    SaveObjectRunnable(Context context, ParseObject object, boolean refresh,
                       ResultCallback listener) {
        this.context = context;
        this.object = object;
        this.refresh = refresh;
        this.listener = listener;
    }

    @Override
    public void run() {
        ChatDatabase db = ChatDatabase.getInstance(context.getApplicationContext());
        List<ParseObject> objects = new ArrayList<ParseObject>();
        objects.add(object);
        ParseUser currentUser = AppUtils.getCurrentUser(context.getApplicationContext());
        // Without a current user nothing is saved, no refresh happens and the listener is never
        // called.
        if (currentUser != null) {
            // The first argument is passed as null, and the single object is wrapped in a one-item
            // list.
            db.persistDialogues(null, objects, currentUser.getObjectId());
            if (refresh) {
                AppUtils.refreshApp(context.getApplicationContext());
            }
            if (listener != null) {
                listener.onSuccess(null);
            }
        }
    }
}
