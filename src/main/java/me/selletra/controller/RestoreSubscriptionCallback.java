/*
 * Finishes a subscription restore after the restoreSubscriptionAndroid cloud call. On success it
 * optionally shows an OK alert, refreshes the user and notifies the owner's listener with null. On
 * failure it optionally shows an error alert and does not notify the listener. The progress
 * indicator is hidden in both cases.
 */
package me.selletra.controller;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.callbacks.UserCallback;

class RestoreSubscriptionCallback implements FunctionCallback {
    final RestoreSubscriptionRunnable owner;

    RestoreSubscriptionCallback(RestoreSubscriptionRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void done(Object result, Throwable e) {
        done(result, (ParseException) e);
    }

    @Override
    public void done(Object result, ParseException e) {
        if (e == null) {
            if (owner.showMessages) {
                AppUtils.showAlert(owner.activity, owner.activity.getString(R.string.OK),
                        1);
            }
            AppUtils.refreshUser(owner.activity, (UserCallback) null);
            if (owner.listener != null) {
                owner.listener.onSuccess(null);
            }
        } else {
            if (owner.showMessages)
                AppUtils.showAlert(owner.activity, owner.activity.getString
                        (R.string.ERROR_TRY_LATER), 2);
        }
        AppUtils.hideProgress(owner.activity);
    }
}
