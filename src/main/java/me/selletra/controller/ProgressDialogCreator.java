/*
 * Builds the shared AppUtils.progressDialog on first use as a spinner that cannot be cancelled,
 * titled with the processing string; otherwise it reuses the existing dialog. It then posts a
 * ProgressDialogShower, which shows the dialog unless the activity is finishing.
 * ProgressDialogDismisser clears the field, so the next run builds a new dialog.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import me.selletra.R;

final class ProgressDialogCreator implements Runnable {
    final Activity activity;

    ProgressDialogCreator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (AppUtils.progressDialog == null) {
                AppUtils.progressDialog = new ProgressDialog(activity);
                AppUtils.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                AppUtils.progressDialog.setCanceledOnTouchOutside(false);
                AppUtils.progressDialog.setCancelable(false);
                AppUtils.progressDialog.setTitle(activity.getString(R.string.PROCESSING));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Handler mainHandler = new Handler();
            mainHandler.post(new ProgressDialogShower(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
