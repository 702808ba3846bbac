/*
 * Handles taps in the users list. Position 0 starts an invite share, and any other row opens the
 * profile of the Attachment at that position.
 */
package me.selletra.activities;

import android.view.View;
import android.widget.AdapterView;

import me.selletra.model.Attachment;

class UserItemClickListener implements AdapterView.OnItemClickListener {
	final UsersActivity activity;

	UserItemClickListener(UsersActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {

		// The item is read before the switch, but it is used only for positions other than 0.
		Attachment item = (Attachment) this.activity.listView
				.getItemAtPosition(position);

		// the first row is the "invite friends" entry
		switch (position) {
		case 0:
			this.activity.shareInvite();
			break;
		default:
			this.activity.openProfile(item);
			break;
		}
	}
}
