/*
 * Ties one gift screen button to sending the heart gift; the clicked view is not consulted.
 */
package me.selletra.activities;

import android.view.View;

class HeartSendClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	HeartSendClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the "heart" gift, with null passed to sendGift.
	 */
	public void onClick(View view) {
		this.activity.sendGift("heart", null);
	}
}
