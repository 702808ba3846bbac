/*
 * Handles the positive answer in the rating dialog. It records "rated" and "rated_positive" in the
 * "prefs" preferences, opens the app's store page through a VIEW intent, then cancels the dialog.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class RatePositiveClickListener implements View.OnClickListener {
	final AvatarChooserActivity activity;

	final AlertDialog dialog;

	RatePositiveClickListener(AvatarChooserActivity activity,
			AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		SharedPreferences.Editor localEditor = this.activity
				.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
		localEditor.putBoolean("rated", true);
		localEditor.putBoolean("rated_positive", true);
		// Unlike the negative handler, this one leaves the "launch" counter untouched.
		localEditor.commit();

		Intent intent = new Intent("android.intent.action.VIEW", Uri
				.parse("https://play.google.com/store/apps/details?id=me.selletra"));
		// If no app can handle the VIEW intent, startActivity throws and the dialog is not
		// cancelled.
		this.activity.startActivity(intent);

		this.dialog.cancel();
	}
}
