/*
 * Hides the alert dialog it was given; ShowAlertRunnable posts it to run 2000 ms after the alert
 * is shown.
 */
package me.selletra.controller;

import android.app.AlertDialog;

class HideDialogRunnable implements Runnable {
    final ShowAlertRunnable owner;
    final AlertDialog dialog;

    HideDialogRunnable(ShowAlertRunnable owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.hide();
    }
}
