/*
 * Starts buying the "sp1month" plan through the super powers activity's buyPlan.
 */
package me.selletra.activities;

import android.view.View;

class Sp1MonthClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	Sp1MonthClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.buyPlan("sp1month");
	}
}
