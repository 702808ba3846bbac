package me.selletra.activities;

import android.view.View;

class TrialClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	TrialClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {

		this.activity.tracker.a(new com.google.android.gms.analytics.l()
				.a("trial sp clicked").a());
		
		// The trial goes through sendPurchase with no purchase data, not through buyPlan.
		this.activity.sendPurchase("trial", null);
	}
}
