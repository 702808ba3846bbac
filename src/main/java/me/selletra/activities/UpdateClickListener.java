package me.selletra.activities;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	UpdateClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Delegates to fetchSupport. No state is kept here.
		this.activity.fetchSupport();
	}
}
