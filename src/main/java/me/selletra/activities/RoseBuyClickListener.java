/*
 * Rose button of the gift screen, starting the purchase of a rose through the gift activity for
 * each click.
 */
package me.selletra.activities;

import android.view.View;

class RoseBuyClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	RoseBuyClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Goes through buyGift with "rose", not through sendGift.
	 */
	public void onClick(View view) {
		this.activity.buyGift("rose");
	}
}
