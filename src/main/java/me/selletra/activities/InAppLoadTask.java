/*
 * Loads the cached "inapp" prices from the local database into the activity's giftList. It then
 * posts GiftLabelsUpdater to relabel the buttons on the UI thread.
 */
package me.selletra.activities;

import me.selletra.controller.ChatDatabase;

class InAppLoadTask implements Runnable {
	final SendGiftActivity activity;

	InAppLoadTask(SendGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ChatDatabase localDatabase = ChatDatabase
				.getInstance(activity);
		activity.giftList = localDatabase
				.getPrices("inapp");

		// A null or empty list leaves the buttons untouched.
		if (activity.giftList != null && !activity.giftList.isEmpty()) {
			activity.runOnUiThread(new GiftLabelsUpdater(this));
		}
	}
}
