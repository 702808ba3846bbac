/*
 * Completes the lapsed-VIP store check started by BillingServiceConnection. It runs the base
 * result handling, then refreshes the activity's status.
 */
package me.selletra.activities;

import me.selletra.callbacks.ResultCallback;

class VipCheckCallback extends ResultCallback {
	final BillingServiceConnection owner;

	VipCheckCallback(BillingServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object results) {
		super.onResult(results);
		this.owner.activity.refreshStatus();
	}
}
