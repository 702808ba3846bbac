/*
 * Handles a saved support dialogue: it dismisses the progress indicator on the UI thread, then
 * opens the dialogue by its objectId.
 */
package me.selletra.activities;

import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.AppUtils;

class DialogueSaveCallback extends ResultCallback {
	final SupportDialogueCallback owner;
	final String objectId;

	DialogueSaveCallback(SupportDialogueCallback owner, String objectId) {
		this.owner = owner;
		this.objectId = objectId;
	}

	@Override
	public void onResult(Object obj) {
		super.onResult(obj);
		// Only the hide is posted to the UI thread; openDialogue runs on whatever thread delivered
		// this result.
		this.owner.activity.runOnUiThread(new ProgressDismissRunnable(this));

		AppUtils.openDialogue(objectId, this.owner.activity);

	}
}
