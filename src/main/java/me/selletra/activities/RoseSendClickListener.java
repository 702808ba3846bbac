/*
 * Sends a "rose" gift from the send-gift activity, passing null as the second argument.
 */
package me.selletra.activities;

import android.view.View;

class RoseSendClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	RoseSendClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.sendGift("rose", null);
	}
}
