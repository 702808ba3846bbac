package me.selletra.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.billing.inapp.service.BillingServiceStub;

import java.util.Date;

import me.selletra.controller.AppUtils;

class MainServiceConnection implements ServiceConnection {
    final MainSliderActivity activity;

    MainServiceConnection(MainSliderActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the reference so code running while disconnected sees null.
     */
    public void onServiceDisconnected(ComponentName name) {
        this.activity.billingService = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.billingService = BillingServiceStub.asInterface(service);
        AppUtils.setupBilling(this.activity, this.activity.billingService);
        // The VIP check runs only when the user is not VIP, has an expiry date in the past, and no
        // request has been sent yet.
        if (this.activity.currentUser != null) {
            boolean vip = this.activity.currentUser.getBoolean("isVIP");
            Date vipExp = this.activity.currentUser.getDate("vipExpDate");
            if (!vip && vipExp != null && vipExp.before(new Date()) && !this.activity.vipRequested) {
                // Set before the async call so a reconnect during the check does not start a
                // second one.
                this.activity.vipRequested = true;
                AppUtils.checkVipStatus(this.activity, this.activity.billingService, false, new VipCallback(this));
            }
        }
    }
}
