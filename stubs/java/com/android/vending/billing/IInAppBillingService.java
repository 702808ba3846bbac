// Stand-in for the Play store's in-app billing service interface (the binder interface its AIDL
// file declares), with only the calls the app makes. Answers are bundles keyed RESPONSE_CODE and
// the like; response codes: 0 OK, 1 user canceled, 4 item unavailable, 5 developer error,
// 7 item already owned, 8 item not owned.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Details (JSON strings in DETAILS_LIST) of the ids in the ITEM_ID_LIST of skusBundle that are of the given type. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** Starts buying sku: on RESPONSE_CODE 0 the bundle holds the BUY_INTENT to launch. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** Owned items of the type: their purchase data JSON in INAPP_PURCHASE_DATA_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Uses up the purchase with the token, so the item can be bought again; gives the response code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** The service side: a binder that is the interface itself, found through queryLocalInterface. */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * There is no onTransact here, unlike an AIDL-generated Stub, so calls that arrive as
         * binder transactions are not dispatched to these methods; only direct calls work.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process; null for any other binder (no cross-process proxy). */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
