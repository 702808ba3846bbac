/*
 * Tapping the privates tab sets the private filter, then rebuilds the visible list on the UI
 * thread through updateUi.
 */
package me.selletra.chats;

import android.view.View;

class SelectPrivatesClickListener implements View.OnClickListener {

	final DialogueListFragment owner;

	SelectPrivatesClickListener(DialogueListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.selectPrivates();
		owner.updateUi();
	}
}
