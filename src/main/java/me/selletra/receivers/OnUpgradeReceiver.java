/*
 * Resets rating-related prefs after this app is updated. On ACTION_MY_PACKAGE_REPLACED, or on
 * ACTION_PACKAGE_REPLACED naming this package, it clears rated and hideRef and sets the launch
 * count to 0 in the shared prefs file.
 */
package me.selletra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OnUpgradeReceiver extends BroadcastReceiver {
    public OnUpgradeReceiver() {
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null || ctx == null) return;

        // For ACTION_PACKAGE_REPLACED the data is a package URI, and its scheme-specific part must
        // equal this app's package, so package:com.other.app resets nothing.
        final String action = intent.getAction();

        // MY_PACKAGE_REPLACED carries no data and always refers to this app
        if (action != null &&
                (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED) ||
                        (action.equals(Intent.ACTION_PACKAGE_REPLACED) && intent.getData() != null &&
                                intent.getData().getSchemeSpecificPart().equals(ctx.getPackageName())))) {

            //reset review prefs
            SharedPreferences prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("rated", false);
            prefsEditor.putBoolean("hideRef", false);
            prefsEditor.putInt("launch", 0);
            // commit writes synchronously, before onReceive returns.
            prefsEditor.commit();
        }
    }
}
