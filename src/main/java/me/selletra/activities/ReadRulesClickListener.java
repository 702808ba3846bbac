/*
 * Click handler of a SuperPowersActivity rules entry, sending each click to the screen's
 * openPremiumPage and keeping no other state.
 */
package me.selletra.activities;

import android.view.View;

class ReadRulesClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	ReadRulesClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same action as PriorityReadRulesClickListener: reopens the premium page.
	 */
	public void onClick(View view) {
		this.activity.openPremiumPage();
	}
}
