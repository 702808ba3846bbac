/*
 * Swipe handler: flags the request so fetchDialogues shows the spinner, queues a load, then calls
 * populate, which queues a second one.
 */
package me.selletra.chats;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final DialogueListFragment owner;

	RefreshListener(DialogueListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.refreshRequested = true;
		owner.loadDialogues();

		owner.populate();
	}

}
