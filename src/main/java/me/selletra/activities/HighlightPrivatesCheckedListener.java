/*
 * Mirrors a checkbox or switch into the super powers screen's highlightPrivates flag, which tracks
 * the widget's last reported state until something else reads or changes it.
 */
package me.selletra.activities;

import android.widget.CompoundButton;

class HighlightPrivatesCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SuperPowersActivity activity;

	HighlightPrivatesCheckedListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only records the choice in highlightPrivates. Nothing else happens here.
		this.activity.highlightPrivates = checked;
	}
}
