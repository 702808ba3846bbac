/*
 * Finishes a sign-up attempt. On success it records the generated-password flag when needed, logs
 * the user in through onLoginSuccess with the current Parse user and, unless referredBy is
 * default, saves a Referrals row in the background with no callback. A username-taken error counts
 * against the activity's wrong-password limit; other errors go to AppUtils.handleError.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import me.selletra.controller.AppUtils;

/**
 * Handles the sign-up result. A clash on the chosen username can lead to showWrongPasswordDialog.
 */
class SignUpDoneCallback implements SignUpCallback {
    final LoginActivity activity;
    final String username;
    final String password;
    final String referredBy;

    SignUpDoneCallback(LoginActivity activity, String username, String password, String referredBy) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.referredBy = referredBy;
    }

    public void done(ParseException e) {
        if (e == null) {
            // The generated_password flag is committed before onLoginSuccess runs.
            if (this.activity.password_generated) {
                SharedPreferences sharedPrefs = this.activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("generated_password", true);
                editor.commit();
            }
            this.activity.onLoginSuccess(ParseUser.getCurrentUser(), this.username, this.password, false, true);
            // The literal default marks sign-ups with no referrer, so no Referrals row is written
            // for them.
            if (!this.referredBy.equals("default")) {
                ParseObject referral = new ParseObject("Referrals");
                referral.put("username", this.username);
                referral.put("referrer", this.referredBy);
                referral.saveInBackground();
            }
        } else if (e.getMessage().toLowerCase().contains("username " + this.username + " already taken")) {
            // Each clash raises wrongPasswordCount. Passing the limit resets the count and raises
            // the limit by one, so each later dialog needs one more clash. For example, with limit
            // 2 the third clash shows the dialog, and after that limit 3 needs four more clashes.
            this.activity.wrongPasswordCount = this.activity.wrongPasswordCount + 1;
            if (this.activity.wrongPasswordCount > this.activity.wrongPasswordLimit) {
                this.activity.wrongPasswordLimit = this.activity.wrongPasswordLimit + 1;
                this.activity.wrongPasswordCount = 0;
                this.activity.showWrongPasswordDialog();
            } else {
                AppUtils.handleError(e, this.activity);
            }
        } else {
            AppUtils.handleError(e, this.activity);
        }
        // Progress is hidden on every path, including right after showWrongPasswordDialog.
        AppUtils.hideProgress(this.activity);
    }
}
