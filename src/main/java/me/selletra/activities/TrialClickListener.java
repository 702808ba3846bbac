/*
 * Logs a "trial sp clicked" hit to the analytics tracker, then requests the "trial" purchase with
 * null purchase data.
 */
package me.selletra.activities;

import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class TrialClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	TrialClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {

		this.activity.tracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription("trial sp clicked").build());
		
		this.activity.sendPurchase("trial", null);
	}
}
