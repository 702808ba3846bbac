/*
 * Cancels whichever dialog delivered the click, for any button pressed; the login activity passed
 * in is only held in a field.
 */
package me.selletra.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    CancelClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
