package me.selletra.activities;

import android.view.View;

class Diamond10GiftClickListener implements View.OnClickListener {
    final SendGiftActivity activity;

    Diamond10GiftClickListener (SendGiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // diamond10 is the product id passed to buyGift.
        activity.buyGift("diamond10");
    }
}
