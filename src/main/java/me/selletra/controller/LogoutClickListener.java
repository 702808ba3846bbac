/*
 * Logs the user out when the dialog button is clicked. It ends the Parse session, clears the
 * session state in AppUtils and rewrites the login preferences. It then opens LoginActivity with
 * the just_logged_out extra set.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.parse.ParseUser;

import me.selletra.activities.LoginActivity;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LogoutClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        ParseUser.logOut();
        /*
         * reset cache and session
         */
        AppUtils.clearSession();
		/*
		 * forget the stored password
		 */
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("alwayslogin", true)
                .putString("password", "")
                .commit();
        Intent loginIntent =
                new Intent(activity, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the
        // task instead of stacking another copy on top.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.putExtra("just_logged_out", true);
        activity.startActivity(loginIntent);
    }
}
