/*
 * Ties one gift screen button to sending the diamond10 gift; the clicked view is not consulted.
 */
package me.selletra.activities;

import android.view.View;

class Diamond10SendClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	Diamond10SendClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the "diamond10" gift, with null passed to sendGift.
	 */
	public void onClick(View view) {
		this.activity.sendGift("diamond10", null);
	}
}
