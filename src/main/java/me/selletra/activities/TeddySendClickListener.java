/*
 * Sends a "teddy" gift from the send-gift activity, with null as the second argument.
 */
package me.selletra.activities;

import android.view.View;

class TeddySendClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	TeddySendClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.sendGift("teddy", null);
	}
}
