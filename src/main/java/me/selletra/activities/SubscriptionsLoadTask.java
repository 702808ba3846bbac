/*
 * Reads the cached "subs" prices from the local database. If any exist, it posts
 * SubscriptionLabelsUpdater to show them on the UI thread; otherwise the labels stay as they were.
 */
package me.selletra.activities;

import java.util.List;

import me.selletra.controller.ChatDatabase;
import me.selletra.model.ChatInfo;

class SubscriptionsLoadTask implements Runnable {
	final SuperPowersActivity activity;

	SubscriptionsLoadTask(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ChatDatabase localDatabase = ChatDatabase
				.getInstance(this.activity);

		List<ChatInfo> subList = localDatabase.getPrices("subs");

		if (subList != null && !subList.isEmpty()) {
			this.activity.runOnUiThread(new SubscriptionLabelsUpdater(this,
					subList));
		}
	}
}
