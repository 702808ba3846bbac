package me.selletra.activities;

import android.widget.CompoundButton;

class BlessedCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SuperPowersActivity activity;

	BlessedCheckedListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only records the choice in blessed. Nothing else happens here.
		this.activity.blessed = checked;
	}
}
