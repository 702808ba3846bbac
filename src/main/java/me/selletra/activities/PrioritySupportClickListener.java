/*
 * Click handler of the SuperPowersActivity support entry, calling the screen's fetchSupport once
 * for every click on its view.
 */
package me.selletra.activities;

import android.view.View;

class PrioritySupportClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	PrioritySupportClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Delegates to fetchSupport. No state is kept here.
		this.activity.fetchSupport();
	}
}
