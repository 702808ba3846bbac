package me.selletra.activities;

import android.view.View;

class RoseSendClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	RoseSendClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Goes through buyGift with "rose", not through sendGift.
	 */
	public void onClick(View view) {
		this.activity.buyGift("rose");
	}
}
