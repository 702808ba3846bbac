/*
 * Starts the store version check on a new thread. When a newer version is found, it shows a dialog
 * that cannot be cancelled and offers the download.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;

import me.selletra.R;

public class UpdateChecker {
    /*
     *  check update on play store
     */
    public static void startUpdateCheck(Activity activity) {
        Thread checkUpdate =
                new Thread(new PlayStoreVersionCheckRunnable(activity));
        checkUpdate.start();
    }

    /**
     * Must run on the UI thread; PlayStoreVersionCheckRunnable reaches it through
     * ShowUpdateDialogRunnable and runOnUiThread.
     */
    static void showUpdateDialog(Activity activity,
                                 String appStoreVersion) {
        /*
         * show dialog that suggests to download the new version using
         * system's activity
         */
        AlertDialog updateDialog =
                new AlertDialog.Builder(activity).create();
        // For example, the title reads the app name, then v1.2.3, then the update-available text,
        // all joined by spaces.
        updateDialog
                .setTitle(activity.getString(R.string.APP_NAME)
                        + " "
                        + "v"
                        + appStoreVersion
                        + " "
                        + activity
                        .getString(R.string.UPDATE_IS_AVAILABLE));
        updateDialog.setIcon(R.mipmap.logo);
        updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity
                .getString(R.string.DOWNLOAD), new DownloadClickListener(activity));
        // With both flags off, back presses and outside touches leave the dialog open, so only the
        // button can act on it.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();

    }
}
