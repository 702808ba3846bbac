/*
 * Restores store purchases through the activity's billing service, passing true as the flag.
 * RestoreCallback refreshes the status when the restore finishes.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class RestorePurchasesClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	RestorePurchasesClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {

		AppUtils.restorePurchases(this.activity,
				this.activity.billingService, true,
				new RestoreCallback(this));
	}
}
