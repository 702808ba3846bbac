/*
 * Long-pressing the all tab opens the mark-as-read confirmation with the all label; returning
 * false leaves the press unconsumed.
 */
package me.selletra.chats;

import android.view.View;

import me.selletra.R;

class SelectAllLongClickListener implements View.OnLongClickListener {

	final DialogueListFragment owner;

	SelectAllLongClickListener(DialogueListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View view) {

		owner.confirmMarkAsRead(owner.activity.getString(R.string.CHATS_ALL));
		return false;
	}

}
