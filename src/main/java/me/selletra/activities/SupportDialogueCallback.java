/*
 * Receives the cloud answer that opens a support chat from SuperPowersActivity, accepting either a
 * ready ParseObject or a plain map, and passes the built dialogue to AppUtils.saveDialogueObject;
 * DialogueSaveCallback takes over once it is stored.
 */
package me.selletra.activities;

import android.content.Context;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.HashMap;

import me.selletra.controller.AppUtils;

/**
 * Turns the cloud function result into a Dialogues object, stamps it, saves it and then opens it.
 */
class SupportDialogueCallback implements FunctionCallback<Object> {
	final SuperPowersActivity activity;

	SupportDialogueCallback(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, ParseException e) {
		if (e == null) {

			ParseObject dialogue = null;

			// A ready object is used as it is; a map is rebuilt as a new "Dialogues" object.
			if (object instanceof ParseObject) {
				dialogue = (ParseObject) object;
			} else if (object instanceof HashMap<?, ?>) {
				// The map must carry objectId. guestname and guestId are copied even when absent.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) object;

				dialogue = new ParseObject("Dialogues");
				dialogue.put("guestname", map.get("guestname"));
				dialogue.put("guestId", map.get("guestId"));
				dialogue.setObjectId(map.get("objectId").toString());
			}

			// Any other result type does nothing.
			if (dialogue != null) {

				// The id is read before saving and handed to DialogueSaveCallback, which needs it
				// after the save.
				final String dialogueId = dialogue.getObjectId();


				// Falls back to now when no constraint is stored. The stamp is 500 ms earlier,
				// e.g. 10000 gives 9500.
				long timeConstraint = activity
						.getSharedPreferences("prefs", Context.MODE_PRIVATE).getLong(
								"last_dialogue_timeconstraint",
								new Date().getTime());
				dialogue.put("updatedAtByClient", new Date(timeConstraint - 500));
				dialogue.put("founderId", activity.currentUser.getObjectId());

				// false: saving does not also refresh the app's chat list.
				AppUtils.saveDialogueObject(dialogue, activity,
						false, new DialogueSaveCallback(this, dialogueId));
			}
		} else {
			// Server errors go to handleError, which chooses its alert by the connection.
			AppUtils.handleError(e, activity);
		}
	}
}
