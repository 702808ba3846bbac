/*
 * Asks the billing service for details of a fixed list of nine product ids, once as one-time items
 * and once as subscriptions. Each non-null reply bundle goes to AppUtils.processPurchaseBundle.
 */
package me.selletra.controller;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

final class InAppItemsQueryRunnable implements Runnable {
    final com.android.vending.billing.IInAppBillingService billingService;
    final Context context;

    InAppItemsQueryRunnable(com.android.vending.billing.IInAppBillingService billingService, Context context) {
        this.billingService = billingService;
        this.context = context;
    }

    @Override
    public void run() {
        ArrayList<String> skuList =
                new ArrayList<String>();
        skuList.add("rose");
        skuList.add("teddy");
        skuList.add("heart");
        skuList.add("diamond");
        skuList.add("diamond10");
        skuList.add("sp1week");
        skuList.add("sp1month");
        skuList.add("sp3months");
        skuList.add("sp12months");



		/* check inapps */

        Bundle querySkus = new Bundle();
        // The same bundle, under the ITEM_ID_LIST key, is reused for both queries, so every id is
        // requested under both types.
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        // Each query has its own try block, so a failure in the inapp query still lets the subs
        // query run.
        try {
            Bundle skuDetails =
                    billingService.getSkuDetails(
                            5, context.getPackageName(), "inapp", querySkus);
            if (skuDetails != null) {
                AppUtils.processPurchaseBundle(skuDetails, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		/* check subs */
        try {
            Bundle skuDetails =
                    billingService.getSkuDetails(
                            5, context.getPackageName(), "subs", querySkus);
            if (skuDetails != null) {
                AppUtils.processPurchaseBundle(skuDetails, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
