/*
 * Dialog button listener that hands control to the login screen's requestNewPassword; it keeps no
 * state of its own and neither reads nor dismisses the dialog.
 */
package me.selletra.activities;

import android.content.DialogInterface;

/**
 * {@link android.content.DialogInterface.OnClickListener} that sends the user a new password by SMS.
 */
class ForgotPasswordClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts on whatever button was pressed, so this listener belongs only on the forgot-password
     * button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestNewPassword();
    }
}
