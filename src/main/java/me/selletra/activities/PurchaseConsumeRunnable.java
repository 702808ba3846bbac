/*
 * Consumes an owned copy of a product so that it can be bought again, then restarts the purchase
 * with buyGift. It lists the app's in-app purchases with billing API version 5, takes the first
 * whose productId matches and consumes its purchaseToken.
 */
package me.selletra.activities;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

class PurchaseConsumeRunnable implements Runnable {
    final GiftPurchaseRunnable purchaseRunnable;

    PurchaseConsumeRunnable (GiftPurchaseRunnable runnable){
        purchaseRunnable = runnable;
    }

    @Override
    public void run() {
        // Any failure, such as a JSON error or a null billingService after a disconnect, is
        // printed and swallowed, so no alert or retry follows.
        try {
            Bundle purchase = purchaseRunnable.activity.billingService.getPurchases(5, purchaseRunnable.activity.getPackageName(), "inapp", null);
            ArrayList<String> purchaseList = purchase.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

            // An empty or missing list ends the run without calling buyGift. A non-empty list with
            // no match still calls buyGift, but consumes nothing.
            if (purchaseList != null && ! purchaseList.isEmpty()) {
                String purchaseToken = null;

                for (String pData: purchaseList) {
                    JSONObject purchaseJson = new JSONObject(pData);
                    String productId = purchaseJson.getString("productId");

                    if (purchaseRunnable.productId.equals(productId)) {
                        purchaseToken = purchaseJson.getString("purchaseToken");
                        break;
                    }
                }

                if (purchaseToken != null) {
                    purchaseRunnable.activity.billingService.consumePurchase(5, purchaseRunnable.activity.getPackageName(), purchaseToken);
                }

                purchaseRunnable.activity.buyGift(purchaseRunnable.productId);
            }
        } catch (Exception e) { e.printStackTrace(); }

    }
}
