/*
 * Runs on the UI thread, posted by DialogueSaveCallback, and hides the progress indicator on the
 * owning activity.
 */
package me.selletra.activities;

import me.selletra.controller.AppUtils;

class ProgressDismissRunnable implements Runnable {
	final DialogueSaveCallback owner;

	ProgressDismissRunnable(DialogueSaveCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Reaches the activity through DialogueSaveCallback and SupportDialogueCallback.
		AppUtils.hideProgress(this.owner.owner.activity);
	}
}
