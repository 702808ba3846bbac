/*
 * Starts buying the "sp3months" plan through the super powers activity's buyPlan.
 */
package me.selletra.activities;

import android.view.View;

class Sp3MonthsClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	Sp3MonthsClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.buyPlan("sp3months");
	}
}
