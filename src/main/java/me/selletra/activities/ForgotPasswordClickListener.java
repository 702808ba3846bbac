package me.selletra.activities;

import android.content.DialogInterface;

/**
 * {@link android.content.DialogInterface.OnClickListener} that retries the login.
 */
class ForgotPasswordClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ForgotPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Retries whatever button was pressed, so this listener belongs only on the retry button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendVerificationCode();
    }
}
