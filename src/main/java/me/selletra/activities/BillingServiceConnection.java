/*
 * Keeps the activity's in-app billing service handle in step with the binding. Once bound, it
 * starts one store restore when the user's VIP flag is off and its expiry date has passed. The
 * result returns through VipCheckCallback, which refreshes the activity's status.
 */
package me.selletra.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Date;

import me.selletra.controller.AppUtils;

class BillingServiceConnection implements ServiceConnection {
	final SuperPowersActivity activity;

	BillingServiceConnection(SuperPowersActivity activity) {
		this.activity = activity;
	}

	public void onServiceDisconnected(ComponentName name) {
		// Clears the shared handle so other code stops using a dead binding.
		this.activity.billingService = null;
	}

	public void onServiceConnected(ComponentName name,
			IBinder binder) {
		this.activity.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(binder);

		boolean currentVip = this.activity.currentUser
				.getBoolean("isVIP");
		Date expDate = this.activity.currentUser.getDate("vipExpDate");

		// VIP has lapsed: check the store once for active purchases
		if (!currentVip && expDate != null && expDate.before(new Date())) {
			// While vipCheckRunning is set, further connections do not start a second restore.
			if (!this.activity.vipCheckRunning) {
				this.activity.vipCheckRunning = true;
				AppUtils.restorePurchases(this.activity,
						this.activity.billingService, true,
						new VipCheckCallback(this));
			}
		}
	}
}
