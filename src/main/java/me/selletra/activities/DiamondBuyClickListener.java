/*
 * Starts the purchase of the plain diamond gift on the gift screen when its buy button is clicked,
 * ignoring the view.
 */
package me.selletra.activities;

import android.view.View;

class DiamondBuyClickListener implements View.OnClickListener {
    final SendGiftActivity activity;

    DiamondBuyClickListener (SendGiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // diamond is the product id passed to buyGift.
        activity.buyGift("diamond");
    }
}
