/*
 * Ties one gift screen button to sending the diamond gift; the clicked view is not consulted.
 */
package me.selletra.activities;

import android.view.View;

class DiamondSendClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	DiamondSendClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the "diamond" gift, with null passed to sendGift.
	 */
	public void onClick(View view) {
		this.activity.sendGift("diamond", null);
	}
}
