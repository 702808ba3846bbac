package me.selletra.activities;

import android.widget.CompoundButton;

class Option1CheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SuperPowersActivity activity;

	Option1CheckedListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only records the choice in blessed. Nothing else happens here.
		this.activity.blessed = checked;
	}
}
