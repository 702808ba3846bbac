/*
 * Handles the result of saving a super powers purchase. On success it resets retryCount, shows an
 * OK alert, refreshes status, hides progress and enables buttons. On failure it branches on
 * markers in the error message. A "trial" purchase with "code30" refetches the user through
 * PurchaseRefetchCallback. A message containing "code200" or "code201" is reported without a
 * retry. Any other failure resends through sendPurchase while retries remain.
 */
package me.selletra.activities;

import com.parse.ParseException;
import com.parse.SaveCallback;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class PurchaseSaveCallback implements SaveCallback {
	final SuperPowersActivity activity;

	final String productId;

	final String purchaseData;

	PurchaseSaveCallback(SuperPowersActivity activity, String productId,
			String purchaseData) {
		this.activity = activity;
		this.productId = productId;
		this.purchaseData = purchaseData;
	}

	@Override
	public void done(ParseException e) {
		boolean errorPurchase200_201 = false;

		if (e == null) {

			this.activity.retryCount = 0;

			AppUtils.showAlert(this.activity,
					activity.getString(R.string.OK), 1);

			this.activity.refreshStatus();

			AppUtils.hideProgress(this.activity);

			this.activity.enableButtons();

		} else {
			// The markers are matched case-insensitively. A null error message would throw here.
			String errMsg = e.getMessage().toLowerCase();

			errorPurchase200_201 = errMsg.contains("code200")
					|| errMsg.contains("code201");
			boolean errorPurchase30 = e.getMessage().toLowerCase()
					.contains("code30");

			if (productId.equals("trial") && errorPurchase30) {
				this.activity.currentUser
						.fetchInBackground(new PurchaseRefetchCallback(this));

			} else if (!errorPurchase200_201) {
				// retry up to 5 times before reporting the failure
				if (this.activity.retryCount < 5) {
					this.activity.retryCount++;
					// retryCount lives on the activity, so it carries across resends. Values 0
					// through 4 trigger a resend, so a failure seen with retryCount at 5 is
					// reported instead.
					this.activity.sendPurchase(productId, purchaseData);
				} else {
					AppUtils.handleError(e, this.activity);
					AppUtils
							.reportError("FAILED BUY SP 5 times user: "
									+ this.activity.currentUser.getObjectId()
									+ ", purchaseData: " + purchaseData,
									this.activity);
					AppUtils.hideProgress(this.activity);
					this.activity.enableButtons();
				}
			} else {
				AppUtils.handleError(e, this.activity);
				AppUtils.reportError("FAILED BUY SP CODE 200/201 user: "
						+ this.activity.currentUser.getObjectId()
						+ ", purchaseData: " + purchaseData, this.activity);
				AppUtils.hideProgress(this.activity);
			}

		}

	}
}
