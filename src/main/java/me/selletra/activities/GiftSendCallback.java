/*
 * Handles the server's reply to a gift send. Success resets the retry count, hides progress and
 * returns RESULT_OK with the activity's own intent. Failures are sorted by codes in the error
 * message into a user refetch, a logged final failure or another send through sendGift. retryCount
 * lives on the activity, so it carries across the repeated callbacks.
 */
package me.selletra.activities;

import android.content.Intent;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class GiftSendCallback implements FunctionCallback {
    final SendGiftActivity activity;
    final String productId;
    final String purchaseData;

    GiftSendCallback (SendGiftActivity activity, String product, String purchase){
        this.activity = activity;
        productId = product;
        purchaseData = purchase;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            // Resetting retryCount gives the next send a fresh set of five retries.
            activity.retryCount = 0;
            AppUtils.hideProgress(activity);
            Intent data = activity.getIntent();
            activity.setResult(SendGiftActivity.RESULT_OK, data);

            if (activity.buyingSession) {
                int price = AppUtils.getGiftPrice(productId);

                String sign = activity.getString(R.string.KARMASIGN);
                // In a buying session the screen stays open and shows half the gift price after
                // the sign, using integer division, so a price of 51 shows 25.
                AppUtils.showAlert(activity, "+ " + sign + price / 2, 1);
            } else {
                AppUtils.showAlert(activity, activity.getString(R.string.OK), 1);
                activity.finish();
            }
        } else {
            // Codes are matched as substrings of the lowercased message, so "CODE200" and
            // "code200" both count.
            String message = parseException.getMessage().toLowerCase();

            boolean processOver = message.contains("code200");
            boolean productConsumed = message.contains("code201");

            if (purchaseData == null) {
                // With no purchase data, only a code30 error triggers a refetch of the user with
                // GiftRatingCallback; any other error does nothing in this branch.
                if (parseException.getMessage().toLowerCase().contains("code30")){
                    activity.currentUser.fetchInBackground(
                            new GiftRatingCallback(this));
                }
            } else if (processOver || productConsumed) {
                // Codes 200 and 201 are checked before the retry count, so they end the send at
                // once with no resend.
                AppUtils.handleError(parseException, activity);
                AppUtils.logError("FAILED SEND GIFT CODE 200/201 user: " + activity.currentUser.getObjectId() + ", purchaseData: " + purchaseData, activity);
                AppUtils.hideProgress(activity);
            } else if (activity.retryCount < 5) {
                // Each resend's reply comes back to this callback, so five failures after the
                // first mean six sends in all before the final branch logs and stops.
                activity.retryCount++;
                activity.sendGift(productId, purchaseData);
            } else {
                AppUtils.handleError(parseException, activity);
                AppUtils.logError("FAILED SEND GIFT 5 times user: " + activity.currentUser.getObjectId() + ", purchaseData: " + purchaseData, activity);
                AppUtils.hideProgress(activity);
            }
        }
    }
}
