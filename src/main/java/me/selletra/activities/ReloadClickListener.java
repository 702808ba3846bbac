package me.selletra.activities;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	ReloadClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same action as StatusClickListener: reopens the premium page.
		this.activity.openPremiumPage();
	}
}
