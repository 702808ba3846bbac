/*
 * Broadcast receiver that hands each intent it receives to LoginActivity.handleSmsIntent; it does
 * no filtering of its own and keeps no state.
 */
package me.selletra.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes received broadcasts on to the login activity.
 */

class LoginReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    LoginReceiver(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handleSmsIntent(intent);
    }
}
