/*
 * Handles the negative answer in the rating dialog. It marks the app as rated and rated negatively
 * in the "prefs" preferences, resets the "launch" counter to 0 and cancels the dialog.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class RateNegativeClickListener implements View.OnClickListener {
	final AvatarChooserActivity activity;

	final AlertDialog dialog;

	RateNegativeClickListener(AvatarChooserActivity activity,
			AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		SharedPreferences.Editor localEditor = this.activity
				.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
		localEditor.putBoolean("rated", true);
		localEditor.putBoolean("rated_negative", true);
		localEditor.putInt("launch", 0);
		// commit writes synchronously, so the flags are stored before the dialog closes.
		localEditor.commit();

		this.dialog.cancel();
	}
}
