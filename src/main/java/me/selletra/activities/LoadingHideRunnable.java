package me.selletra.activities;

import me.selletra.controller.AppUtils;

class LoadingHideRunnable implements Runnable {
    final ProfileDataLoader dataLoader;

    LoadingHideRunnable (ProfileDataLoader loader){
        dataLoader = loader;
    }

    @Override
    public void run() {
        // Shows the progress indicator for ProfileDataLoader on the UI thread.
        AppUtils.showProgress(dataLoader.profileView);
    }
}
