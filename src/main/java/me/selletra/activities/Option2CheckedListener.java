package me.selletra.activities;

import android.widget.CompoundButton;

class Option2CheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SuperPowersActivity activity;

	Option2CheckedListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		// Only records the choice in doubleKarma. Nothing else happens here.
		this.activity.doubleKarma = checked;
	}
}
