/*
 * Another main slider dialog button handler whose only action is to cancel the clicked dialog.
 */
package me.selletra.activities;

import android.content.DialogInterface;

class MainSliderDialogCancelListener implements DialogInterface.OnClickListener {
    final MainSliderActivity activity;

    MainSliderDialogCancelListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
