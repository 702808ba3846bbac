/*
 * Binds the in-app billing service to MainSliderActivity. It stores the interface on connect,
 * clears it on disconnect and runs billing setup as soon as the service connects.
 */
package me.selletra.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.Date;

import me.selletra.controller.AppUtils;

class MainServiceConnection implements ServiceConnection {
    final MainSliderActivity activity;

    MainServiceConnection(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onServiceDisconnected(ComponentName name) {
        this.activity.billingService = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.billingService = IInAppBillingService.Stub.asInterface(service);
        AppUtils.setupBilling(this.activity, this.activity.billingService);
        if (this.activity.user != null) {
            boolean vip = this.activity.user.getBoolean("isVIP");
            Date vipExp = this.activity.user.getDate("vipExpDate");
            // Restores purchases only for a non-VIP user whose vipExpDate lies in the past.
            // vipRequested is set first so that later reconnects do not ask again. For example,
            // isVIP false with an expiry yesterday triggers a restore, while a null date does not.
            if (!vip && vipExp != null && vipExp.before(new Date()) && !this.activity.vipRequested) {
                this.activity.vipRequested = true;
                AppUtils.restorePurchases(this.activity, this.activity.billingService, false, new VipCallback(this));
            }
        }
    }
}
