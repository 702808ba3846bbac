/*
 * Carries the store version to the UI thread and shows the update dialog on the owner's activity;
 * PlayStoreVersionCheckRunnable posts it with runOnUiThread.
 */
package me.selletra.controller;

class ShowUpdateDialogRunnable implements Runnable {

    final PlayStoreVersionCheckRunnable owner;
    final String version;

    ShowUpdateDialogRunnable(PlayStoreVersionCheckRunnable owner, String version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void run() {
        UpdateChecker.showUpdateDialog(
                owner.activity,
                version);
    }
}
