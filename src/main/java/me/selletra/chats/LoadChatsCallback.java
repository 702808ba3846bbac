/*
 * Handles the reply to the dialogue fetch. On an invalid session token it retries through
 * RetryLoadRunnable, counting attempts in the fragment's fetchRetryCount. Other errors stop the
 * spinner and are reported.
 */
package me.selletra.chats;

import android.os.Handler;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;

import me.selletra.controller.AppUtils;

class LoadChatsCallback implements FunctionCallback {

    final DialogueListFragment fragment;

    LoadChatsCallback(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        this.done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object o, ParseException e) {
        if (e == null) {
            // Any success resets the retry budget, even when the result turns out not to be a
            // list.
            fragment.fetchRetryCount = 0;
            if (!(o instanceof ArrayList)) {
                // A non-list result returns without stopping the spinner.
                return;
            }
            // Set before the hand-off; SaveListRunnable and UpdateListRunnable read it to reload
            // and to end the refresh.
            fragment.refreshing = true;
            fragment.onDialoguesLoaded((ArrayList) o, e);
        } else if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
            // retry up to three times in a row, three seconds apart
            if (fragment.fetchRetryCount < 3) {
                fragment.fetchRetryCount++;
                // A fourth consecutive token error stops the spinner instead. The Handler posts to
                // the calling thread's Looper.
                new Handler().postDelayed(new RetryLoadRunnable(this), 3000);
            } else {
                fragment.stopRefreshing();
            }
        } else {
            fragment.stopRefreshing();
            AppUtils.handleError(e, fragment.activity);
        }
    }

}
