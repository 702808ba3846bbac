/*
 * Connects the billing service to SendGiftActivity. On connect the binder is wrapped as
 * IInAppBillingService and stored in billingService; on disconnect the field goes back to null, so
 * code that reads it must handle null.
 */
package me.selletra.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class GiftServiceConnection implements ServiceConnection {
    final SendGiftActivity activity;

    GiftServiceConnection (SendGiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
    }
}
