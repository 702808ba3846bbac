/*
 * Receives the logged-in user and saves it through AppUtils. It then reloads the activity's
 * currentUser and reapplies the activity's status.
 */
package me.selletra.activities;

import com.parse.ParseUser;

import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;

class UserLoginCallback implements UserCallback {
	final SuperPowersActivity activity;

	UserLoginCallback(SuperPowersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setCurrentUser(ParseUser user) {
		AppUtils.saveUser(user);
		// currentUser is read back through getCurrentUser after the save, rather than taken from
		// the passed user.
		this.activity.currentUser = AppUtils.getCurrentUser(this.activity
				.getApplicationContext());

		this.activity.applyStatus();
	}
}
