/*
 * Opens the message colour screen from the super powers activity, with no extras.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class MessageColorClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	MessageColorClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent i = new Intent(this.activity,
				MessageColorActivity.class);
		this.activity.startActivity(i);
	}
}
