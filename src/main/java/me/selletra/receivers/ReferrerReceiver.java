/*
 * Stores the broadcast's referrer extra under the same key in the private "prefs" file, replacing
 * any earlier value on each broadcast.
 */
package me.selletra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The store's install referrer: its "referrer" extra is kept in prefs "referrer", which a sign-up
 * sends (LoginActivity.signUp, Referrals).
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, and putString with null removes the key; commit writes
        // before onReceive returns.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("referrer", intent.getStringExtra("referrer")).commit();
    }
}
