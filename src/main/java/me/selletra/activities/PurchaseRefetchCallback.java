/*
 * Runs after the user is refetched following a failed trial purchase. It shows the
 * insufficient-rating notice, or reports the error. Both paths hide progress and re-enable
 * buttons.
 */
package me.selletra.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.selletra.controller.AppUtils;

class PurchaseRefetchCallback implements GetCallback<ParseObject> {
	final PurchaseSaveCallback owner;

	PurchaseRefetchCallback(PurchaseSaveCallback owner) {
		this.owner = owner;
	}

	@Override
	public void done(ParseObject obj, ParseException ex) {
		if (ex == null) {
			// The effective rating is rating minus antiKarma; for example, 12000 minus 3000 gives
			// 9000, which is shown against the required 10000.
			int newRating = owner.activity.currentUser.getInt("rating")
					- owner.activity.currentUser.getInt("antiKarma");

			AppUtils.showInsufficientRating(
					owner.activity,
					10000, newRating);
		} else {
			AppUtils.handleError(ex, owner.activity);
		}

		AppUtils.hideProgress(owner.activity);
		owner.activity.enableButtons();
	}
}
