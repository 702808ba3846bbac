/*
 * Starts a gift purchase by building a unique payload for the user and product and launching the
 * purchase with it. When the product is already owned, it starts PurchaseConsumeRunnable on a new
 * thread to consume the old copy and buy again.
 */
package me.selletra.activities;

import android.util.Base64;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Date;
import java.util.UUID;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class GiftPurchaseRunnable implements Runnable {
    final SendGiftActivity activity;
    final String productId;

    GiftPurchaseRunnable (SendGiftActivity activity, String product){
        this.activity = activity;
        productId = product;
    }

    @Override
    public void run() {
        try {
            // Clearing first means that a failure while building the payload leaves pendingProduct
            // empty rather than holding an earlier purchase's value.
            activity.pendingProduct = "";
            // The raw form is userId_millis_productId_uuid, for example abc_<millis>_rose_<uuid>;
            // the random UUID keeps two quick purchases of one product apart.
            activity.pendingProduct = activity.currentUser.getObjectId() + "_" +
                    new Date().getTime() + "_" + productId + "_" + UUID.randomUUID().toString();
            // NO_WRAP yields a single Base64 line with no newline in it.
            activity.pendingProduct = Base64.encodeToString(activity.pendingProduct.getBytes(), Base64.NO_WRAP);
            int response = activity.launchPurchase(activity.pendingProduct, productId, activity.billingService);

            // 7: the item is already owned, so consume it and buy again
            if (response == 7) {
                // Reports the consume-and-rebuy case to analytics as a fatal exception hit naming
                // the user and the product.
                activity.tracker.send(new HitBuilders.ExceptionBuilder().
                        setDescription("CONSUME GIFT TO BUY: " + activity.currentUser.getObjectId() + " - " + productId).
                        setFatal(true).
                        build());
                new Thread(new PurchaseConsumeRunnable(this)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
        }
    }
}
