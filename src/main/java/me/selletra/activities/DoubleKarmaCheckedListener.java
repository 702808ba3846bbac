/*
 * Mirrors a checkbox or switch into the super powers screen's doubleKarma flag, so the flag holds
 * the last state the widget reported until something reads it later.
 */
package me.selletra.activities;

import android.widget.CompoundButton;

class DoubleKarmaCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SuperPowersActivity activity;

	DoubleKarmaCheckedListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only records the choice in doubleKarma. Nothing else happens here.
		this.activity.doubleKarma = checked;
	}
}
