/*
 * Starts buying the "sp1week" plan through the super powers activity's buyPlan.
 */
package me.selletra.activities;

import android.view.View;

class Sp1WeekClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	Sp1WeekClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.buyPlan("sp1week");
	}
}
