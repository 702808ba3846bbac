/*
 * Dialog button handler that cancels the dialog and then opens SuperPowersActivity, using the main
 * slider activity as the context for the new screen.
 */
package me.selletra.activities;

import android.content.DialogInterface;
import android.content.Intent;

class SuperPowersClickListener implements DialogInterface.OnClickListener {
    final MainSliderActivity mainSliderActivity;

    SuperPowersClickListener(MainSliderActivity mainSliderActivity) {
        this.mainSliderActivity = mainSliderActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.mainSliderActivity.startActivity(new Intent(this.mainSliderActivity, SuperPowersActivity.class));
    }
}
