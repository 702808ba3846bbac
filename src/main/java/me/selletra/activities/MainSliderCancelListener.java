/*
 * Dialog button handler for the main slider screen; clicking it just cancels the dialog.
 */
package me.selletra.activities;

import android.content.DialogInterface;

class MainSliderCancelListener implements DialogInterface.OnClickListener {
    final MainSliderActivity activity;

    MainSliderCancelListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
