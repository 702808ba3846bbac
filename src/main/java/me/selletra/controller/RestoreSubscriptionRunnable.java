/*
 * Restores a subscription from the purchases the billing service reports. It chooses the most
 * recent purchased one and sends its product id and token to the restoreSubscriptionAndroid cloud
 * function, whose reply RestoreSubscriptionCallback handles. Every exit that does not reach the
 * cloud call hides the progress indicator itself; after the call, the callback hides it.
 */
package me.selletra.controller;

import android.app.Activity;
import android.os.Bundle;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.R;
import me.selletra.callbacks.ResultCallback;

import org.json.JSONObject;

final class RestoreSubscriptionRunnable implements Runnable {
    final com.android.vending.billing.IInAppBillingService billingService;
    final Activity activity;
    final boolean showMessages;
    final ResultCallback listener;

    RestoreSubscriptionRunnable(com.android.vending.billing.IInAppBillingService billingService, Activity activity,
                                boolean showMessages, ResultCallback listener) {
        this.billingService = billingService;
        this.activity = activity;
        this.showMessages = showMessages;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The arguments are billing API version 5, the package name, the subs type and a
            // continuation token.
            Bundle ownedItems = billingService.getPurchases(5, activity.getPackageName(), "subs", "0");
            boolean subs_fetch_successful = false;
            List<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // When there is no purchase data at all, the method returns quietly, without the no
            // subs alert used further down.
            if (purchaseDataList == null || purchaseDataList
                    .isEmpty()) {
			/* no subscriptions found */
                AppUtils.hideProgress(activity);
                return;
            }
            long bestStartTime = 0;
            String productId = "";
            String purchaseToken = "";
            for (String purchaseData : purchaseDataList) {
                JSONObject entry =
                        new JSONObject(purchaseData);
                // Only entries with purchaseState 0 count, and among them the latest purchaseTime
                // wins. For example, purchased entries at 1000 and 2000 keep the one at 2000, and
                // an entry in any other state is skipped.
                if (entry.getString("purchaseState").equals("0")) {
                    long entryStartTime =
                            Long.valueOf(entry.getString("purchaseTime"));
                    if (entryStartTime > bestStartTime) {
                        subs_fetch_successful = true;
                        bestStartTime = entryStartTime;
                        productId = entry.getString("productId");
                        purchaseToken =
                                entry.getString("purchaseToken");
                    }
                }
            }
            // subs_fetch_successful stays false when no entry qualified, so the empty product and
            // token are never sent.
            if (!subs_fetch_successful || productId == null || purchaseToken ==
                    null || productId.isEmpty() || purchaseToken.isEmpty()) {
                if (showMessages) {
                    AppUtils.showAlert(activity, "no subs found", 2);
                }
                AppUtils.hideProgress(activity);
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("product", productId);
            params.put("token", purchaseToken);
            ParseCloud.callFunctionInBackground("restoreSubscriptionAndroid", params, new
                    RestoreSubscriptionCallback(this));
        } catch (Exception e) {
            // JSON, number and billing failures end here with an optional error alert, and then
            // the progress indicator is hidden.
            e.printStackTrace();
            if (showMessages) {
                AppUtils.showAlert(activity, activity.getString
                        (R.string.ERROR_TRY_LATER), 2);
            }
            AppUtils.hideProgress(activity);
        }
    }
}
