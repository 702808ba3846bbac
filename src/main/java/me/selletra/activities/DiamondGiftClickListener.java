package me.selletra.activities;

import android.view.View;

class DiamondGiftClickListener implements View.OnClickListener {
    final SendGiftActivity activity;

    DiamondGiftClickListener (SendGiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // diamond is the product id passed to buyGift.
        activity.buyGift("diamond");
    }
}
