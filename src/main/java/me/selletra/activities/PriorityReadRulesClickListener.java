/*
 * Click handler of a SuperPowersActivity rules entry; it holds that screen and sends each click to
 * openPremiumPage.
 */
package me.selletra.activities;

import android.view.View;

class PriorityReadRulesClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	PriorityReadRulesClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same action as ReadRulesClickListener: reopens the premium page.
		this.activity.openPremiumPage();
	}
}
