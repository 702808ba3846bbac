/*
 * Builds a unique payload for a subscription purchase and launches the store flow with it. The
 * payload is kept in the activity's pendingSku. Any failure shows a try-later alert instead.
 */
package me.selletra.activities;

import android.util.Base64;

import java.util.Date;
import java.util.UUID;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class PurchaseDataTask implements Runnable {
	final SuperPowersActivity activity;

	final String productId;

	PurchaseDataTask(SuperPowersActivity activity, String productId) {
		this.activity = activity;
		this.productId = productId;
	}

	@Override
	public void run() {
		try {
			// payload: userId_timestamp_productId_uuid, Base64 encoded
			activity.pendingSku = "";
			activity.pendingSku = activity.pendingSku
					+ activity.currentUser.getObjectId() + "_"
					+ new Date().getTime() + "_" + productId + "_"
					+ UUID.randomUUID().toString();

			// NO_WRAP keeps the encoded payload on one line, with no trailing newline.
			activity.pendingSku = Base64
					.encodeToString(activity.pendingSku.getBytes(),
							Base64.NO_WRAP);

			activity.launchSubscription(activity.pendingSku,
					productId, activity.billingService);

		} catch (Exception e) {
			e.printStackTrace();
			// A null current user throws while building the payload and is also reported through
			// this alert.
			AppUtils.showAlert(activity,
					activity.getString(R.string.ERROR_TRY_LATER),
					2);
		}

	}
}
