package me.selletra.activities;

import android.widget.CompoundButton;

class Option3CheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SuperPowersActivity activity;

	Option3CheckedListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only records the choice in highlightPrivates. Nothing else happens here.
		this.activity.highlightPrivates = checked;
	}
}
