/*
 * Teddy button of the gift screen, starting the purchase of a teddy through the gift activity for
 * each click.
 */
package me.selletra.activities;

import android.view.View;

class TeddyBuyClickListener implements View.OnClickListener {
	final SendGiftActivity activity;

	TeddyBuyClickListener(SendGiftActivity activity) {
		this.activity = activity;
	}

	/**
	 * Goes through buyGift with "teddy", not through sendGift.
	 */
	public void onClick(View view) {
		this.activity.buyGift("teddy");
	}
}
