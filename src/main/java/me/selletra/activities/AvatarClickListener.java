/*
 * Opens the avatar chooser screen from the super powers activity, handing it the stored avatar
 * number.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class AvatarClickListener implements View.OnClickListener {
	final SuperPowersActivity activity;

	AvatarClickListener(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no signed-in user the click is ignored, because the avatar number is read from that
		// user.
		if (this.activity.currentUser != null) {
			int curentAvatar = this.activity.currentUser
					.getInt("avatar");

			Intent i = new Intent(this.activity,
					AvatarChooserActivity.class);
			i.putExtra("my_avatar", curentAvatar);

			this.activity.startActivity(i);
		}
	}
}
