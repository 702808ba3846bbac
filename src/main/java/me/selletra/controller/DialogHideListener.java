package me.selletra.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogHideListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;

    DialogHideListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Hides the stored dialog, not dialogInterface. A hidden dialog stays attached and can be shown
        // again.
        dialog.hide();
    }
}
