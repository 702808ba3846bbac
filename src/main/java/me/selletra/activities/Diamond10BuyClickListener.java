/*
 * Starts the purchase of the diamond10 gift on the gift screen when its buy button is clicked,
 * ignoring which view fired.
 */
package me.selletra.activities;

import android.view.View;

class Diamond10BuyClickListener implements View.OnClickListener {
    final SendGiftActivity activity;

    Diamond10BuyClickListener (SendGiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // diamond10 is the product id passed to buyGift.
        activity.buyGift("diamond10");
    }
}
