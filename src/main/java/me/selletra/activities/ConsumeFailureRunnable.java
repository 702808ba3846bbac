/*
 * Runs on the UI thread once GiftConsumeRetryRunnable has used up its retries. It hides the
 * progress indicator, shows a try-later alert and logs the failed purchase data.
 */
package me.selletra.activities;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class ConsumeFailureRunnable implements Runnable {
    final GiftConsumeRetryRunnable retryRunnable;

    ConsumeFailureRunnable (GiftConsumeRetryRunnable runnable){
        retryRunnable = runnable;
    }

    @Override
    public void run() {
        AppUtils.hideProgress(retryRunnable.activity);

        AppUtils.showAlert(retryRunnable.activity, retryRunnable.activity.getString(R.string.ERROR_TRY_LATER), 2);

        // The log line needs the user's id, so it is skipped when currentUser is null.
        if (retryRunnable.activity.currentUser != null) {
            AppUtils.logError("FAILED CONSUME user: " + retryRunnable.activity.currentUser.getObjectId() + ", purchaseData: " + retryRunnable.purchaseData, retryRunnable.activity);
        }
    }
}
