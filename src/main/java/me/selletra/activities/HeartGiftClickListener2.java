package me.selletra.activities;

import android.view.View;

class HeartGiftClickListener2 implements View.OnClickListener {
	final SendGiftActivity activity;

	HeartGiftClickListener2(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the "heart" gift, with null passed to sendGift.
	 */
	public void onClick(View view) {
		this.activity.sendGift("heart", null);
	}
}
