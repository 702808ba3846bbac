/*
 * Starts buying the "sp12months" plan through the super powers activity's buyPlan.
 */
package me.selletra.activities;

import android.view.View;

class Sp12MonthsClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	Sp12MonthsClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.buyPlan("sp12months");
	}
}
