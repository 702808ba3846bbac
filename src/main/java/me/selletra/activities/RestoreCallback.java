/*
 * Completes a manual restore of purchases by refreshing the super powers activity's status; the
 * results object is ignored.
 */
package me.selletra.activities;

import me.selletra.callbacks.ResultCallback;

class RestoreCallback extends ResultCallback {
	final RestorePurchasesClickListener owner;

	RestoreCallback(RestorePurchasesClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Object results) {
		this.owner.activity.refreshStatus();
	}
}
