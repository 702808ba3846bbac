/*
 * A dialog button handler that starts a view intent for a fixed store web address and leaves the
 * platform to choose the app that opens it.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, so that the user can download the new version.
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DownloadClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are ignored, so every button wired to this listener opens
        // the same page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=me.selletra")));
    }
}
