// Stand-in for the Play store's billing service, answering in this process: it lists the app's
// products with their prices, owns nothing and makes no purchase (the buyer does not pay).
// Only a test's own addPurchase call gives it an owned item.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final String CURRENCY = "USD";

    /** Product id -> details JSON. */
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();

    private final List<Purchase> owned = new ArrayList<Purchase>();

    public StoreStandIn() {
        try {
            product("rose", "inapp", 990000L);
            product("teddy", "inapp", 1990000L);
            product("heart", "inapp", 2990000L);
            product("diamond", "inapp", 4990000L);
            product("diamond10", "inapp", 39990000L);
            product("sp1week", "subs", 1990000L);
            product("sp1month", "subs", 4990000L);
            product("sp3months", "subs", 11990000L);
            product("sp12months", "subs", 39990000L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void product(String id, String type, long micros) throws JSONException {
        // The details carry no title or description, which the Play store's details include.
        JSONObject details = new JSONObject();
        details.put("productId", id);
        details.put("type", type);
        // The price is always formatted in US dollars, whatever the device locale: 990000 micros
        // gives $0.99. The Play store formats it for the buyer.
        details.put("price", NumberFormat.getCurrencyInstance(Locale.US).format(BigDecimal.valueOf(micros, 6)));
        details.put("price_amount_micros", micros);
        details.put("price_currency_code", CURRENCY);
        products.put(id, details);
    }

    private boolean isProduct(String id, String type) {
        JSONObject details = products.get(id);
        return details != null && details.optString("type").equals(type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        // apiVersion and packageName are ignored and the answer is always 0, where the Play store
        // rejects an unsupported version.
        Bundle answer = new Bundle();
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> detailsList = new ArrayList<String>();
        for (String id : ids) {
            if (isProduct(id, type)) {
                detailsList.add(products.get(id).toString());
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", detailsList);
        return answer;
    }

    /**
     * An unknown product gives 4, one already owned 7; any other purchase is not made: 1, the buyer
     * did not go through with it, and no BUY_INTENT.
     */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        Bundle answer = new Bundle();
        if (!isProduct(sku, type)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (owns(sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        return answer;
    }

    /** The purchase data of all owned items of the type on one page (no INAPP_CONTINUATION_TOKEN). */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(type)) {
                data.add(purchase.data);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        // Only the data list is filled; the Play store also sends INAPP_PURCHASE_ITEM_LIST and
        // INAPP_DATA_SIGNATURE_LIST, which are missing here.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    /** Removes the owned item with the token: 0; 8 when no owned item has it. */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().token.equals(purchaseToken)) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * For tests only: makes the store own an item. type is "inapp" or "subs"; purchaseDataJson is the
     * store's purchase data (it must hold productId and purchaseToken) and comes back unchanged from
     * getPurchases of that type until consumePurchase is given its token.
     * While owned, getBuyIntent for its product answers 7.
     */
    public synchronized void addPurchase(String type, String purchaseDataJson) throws JSONException {
        JSONObject data = new JSONObject(purchaseDataJson);
        owned.add(new Purchase(type, data.getString("productId"), data.getString("purchaseToken"),
                purchaseDataJson));
    }

    private boolean owns(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static final class Purchase {
        final String type;
        final String productId;
        final String token;
        final String data;

        Purchase(String type, String productId, String token, String data) {
            this.type = type;
            this.productId = productId;
            this.token = token;
            this.data = data;
        }
    }
}
