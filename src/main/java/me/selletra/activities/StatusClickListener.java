package me.selletra.activities;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	StatusClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same action as ReloadClickListener: reopens the premium page.
	 */
	public void onClick(View view) {
		this.activity.openPremiumPage();
	}
}
