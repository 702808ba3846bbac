/*
 * Long-pressing the privates tab opens the mark-as-read confirmation with the private label;
 * returning false leaves the press unconsumed.
 */
package me.selletra.chats;

import android.view.View;

import me.selletra.R;

class SelectPrivatesLongClickListener implements View.OnLongClickListener {

	final DialogueListFragment owner;

	SelectPrivatesLongClickListener(DialogueListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {

		owner.confirmMarkAsRead(owner.activity.getString(R.string.CHATS_PRIVATE));
		return false;
	}

}
