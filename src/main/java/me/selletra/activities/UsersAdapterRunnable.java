/*
 * Replaces the users list's adapter with a new ProfilesAdapter over the given list. It touches
 * views, so it has to run on the UI thread.
 */
package me.selletra.activities;

import java.util.List;

import me.selletra.adapters.ProfilesAdapter;

class UsersAdapterRunnable implements Runnable {

	final UsersActivity activity;
	final List list;

	UsersAdapterRunnable(UsersActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void run() {
		this.activity.listView.setAdapter(new ProfilesAdapter(
				this.activity.listView.getContext(), this.list));
	}

}
