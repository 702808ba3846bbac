/*
 * Starts the purchase of the heart gift on the gift screen when its buy button is clicked,
 * ignoring the view.
 */
package me.selletra.activities;

import android.view.View;

class HeartBuyClickListener implements View.OnClickListener {
    final SendGiftActivity activity;

    HeartBuyClickListener (SendGiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // heart is the product id passed to buyGift.
        activity.buyGift("heart");
    }
}
