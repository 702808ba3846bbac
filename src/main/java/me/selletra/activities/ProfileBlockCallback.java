/*
 * Ends the block flow started from the profile screen: a success is confirmed with a toast and
 * recorded in the chat store, while an error goes to AppUtils.handleError.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.KeyValue;

/**
 * Result handler for a cloud call made through BlockUserRunnable. It reaches the profile screen
 * only through that runnable's listener.
 */
class ProfileBlockCallback implements FunctionCallback {
    /**
     * The only reference held; the screen, its users and its store are all reached as
     * blockRunnable.listener.profileView.
     */
    final BlockUserRunnable blockRunnable;

    ProfileBlockCallback ( BlockUserRunnable runnable ) {
        blockRunnable = runnable;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // The cast assumes every error delivered here is a ParseException.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            // Type -1 makes this a plain toast carrying the OK text.
            AppUtils.showAlert(blockRunnable.listener.profileView, blockRunnable.listener.profileView.getString(R.string.OK), -1);
            // On success, stores the pair of current user id and viewed profile id in the local
            // data store.
            KeyValue kv = new KeyValue(blockRunnable.listener.profileView.user.getObjectId(),
                    blockRunnable.listener.profileView.userId);
            blockRunnable.listener.profileView.chatDatabase.saveBlock(kv);
        } else {
            // handleError logs the error and picks its alert by the connection at this moment.
            AppUtils.handleError(parseException, blockRunnable.listener.profileView);
        }

        // Runs on both success and failure, so progress is hidden either way.
        AppUtils.hideProgress(blockRunnable.listener.profileView);
    }
}
