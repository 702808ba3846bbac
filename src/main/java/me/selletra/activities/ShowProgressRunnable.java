/*
 * Shows the progress indicator on the profile screen; ProfileDataLoader posts it with
 * runOnUiThread when no usable cached profile exists.
 */
package me.selletra.activities;

import me.selletra.controller.AppUtils;

class ShowProgressRunnable implements Runnable {
    final ProfileDataLoader dataLoader;

    ShowProgressRunnable (ProfileDataLoader loader){
        dataLoader = loader;
    }

    @Override
    public void run() {
        AppUtils.showProgress(dataLoader.profileView);
    }
}
