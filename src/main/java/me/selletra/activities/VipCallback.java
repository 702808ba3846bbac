/*
 * Result of the purchase restore started by MainServiceConnection; on success it reloads the user
 * through AppUtils.loadUser and hands the user to UserLoadCallback.
 */
package me.selletra.activities;

import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.AppUtils;

class VipCallback extends ResultCallback {
    final MainServiceConnection mainServiceConnection;

    VipCallback(MainServiceConnection mainServiceConnection) {
        super();
        this.mainServiceConnection = mainServiceConnection;
    }

    @Override
    public void onSuccess(Object result) {
        AppUtils.loadUser(this.mainServiceConnection.activity, new UserLoadCallback(this));
    }
}
