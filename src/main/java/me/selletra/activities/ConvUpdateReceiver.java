/*
 * Reloads a conversation's messages when a "me.selletra.CONV_UPDATE" broadcast names the dialogue
 * the activity is showing.
 */
package me.selletra.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConvUpdateReceiver extends BroadcastReceiver {

	final ConversationActivity activity;

	ConvUpdateReceiver(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals("me.selletra.CONV_UPDATE")) {
				String dialogueIdExtra = intent
						.getStringExtra("dialogueId");
				// Updates for other dialogues are ignored. A null action or dialogueId throws, and
				// the exception is caught and logged below.
				if (this.activity.dialogueId.equals(dialogueIdExtra)) {
					this.activity.refreshMessages();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
