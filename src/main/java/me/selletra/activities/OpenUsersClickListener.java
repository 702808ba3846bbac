/*
 * Opens the users screen for the current conversation, then plays a slide transition. It passes
 * the dialogue id, chat name and public/private flags as extras.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

import me.selletra.R;

class OpenUsersClickListener implements View.OnClickListener {
	final ConversationActivity activity;

	OpenUsersClickListener(ConversationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this.activity,
				UsersActivity.class);
		intent.putExtra("dialogueId", this.activity.dialogueId);
		intent.putExtra("chatname", this.activity.chatName);
		intent.putExtra("public", this.activity.publicFlag);
		intent.putExtra("private", this.activity.privateFlag);

		this.activity.startActivity(intent);

		// This call must follow startActivity so the enter-from-right and exit-to-left animations
		// apply to this transition.
		this.activity.overridePendingTransition(R.animator.enter_from_right,
				R.animator.exit_to_left);
	}
}
