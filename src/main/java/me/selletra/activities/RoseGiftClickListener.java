package me.selletra.activities;

import android.view.View;

class RoseGiftClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	RoseGiftClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the "rose" gift, with null passed to sendGift.
	 */
	public void onClick(View view) {
		this.activity.sendGift("rose", null);
	}
}
