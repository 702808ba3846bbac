/*
 * Completes a gift flow owned by GiftSendCallback. Once the fetch returns, it reads the rating
 * figures from the gift screen's current user, picks the item type and the matching gift list
 * entry by product id, and shows them. The object passed to done is not read, because the figures
 * come from the activity's currentUser field. On failure only the error is handled, and no rating
 * is shown.
 */
package me.selletra.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.selletra.controller.AppUtils;
import me.selletra.model.ChatInfo;

/**
 * Runs when the object fetch completes; shows the net rating with the gift entry found for
 * owner.productId.
 */
class GiftRatingCallback implements GetCallback<ParseObject> {
	final GiftSendCallback owner;

	GiftRatingCallback(GiftSendCallback owner) {
		this.owner = owner;
	}

	@Override
	public void done(ParseObject object, ParseException e) {

		if (e == null) {
			// Net rating is rating minus antiKarma, e.g. 120 - 20 = 100.
			int newRating = owner.activity.currentUser.getInt("rating")
					- owner.activity.currentUser.getInt("antiKarma");

			int itemType = AppUtils.getItemType(owner.productId);

			ChatInfo giftItem = AppUtils.findProduct(owner.activity.giftList,
					owner.productId);

			AppUtils
					.showGiftRating(owner.activity, itemType, newRating, true, giftItem);

		} else {
			AppUtils.handleError(e, owner.activity);
		}
		// Progress is hidden on both the success and the error path.
		AppUtils.hideProgress(owner.activity);
	}
}
