/*
 * Handles the negative answer in the rating prompt. It reports an analytics hit described as msl
 * ctr negative, marks the prompt as answered negatively in prefs, resets the launch counter and
 * closes the prompt.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class RatingNegativeClickListener implements View.OnClickListener {
    final AlertDialog rateAlert;
    final MainSliderActivity msactivity;

    RatingNegativeClickListener(MainSliderActivity msactivity, AlertDialog rateAlert) {
        this.msactivity = msactivity;
        this.rateAlert = rateAlert;
    }

    public void onClick(View v) {
        this.msactivity.tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("msl ctr negative").setFatal(true).build());
        SharedPreferences prefs = this.msactivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rated", true);
        editor.putBoolean("rated_negative", true);
        // Resetting launch to 0 restarts the launch count kept in the same prefs file that
        // UserLoadCallback reads for its multiple-of-15 check.
        editor.putInt("launch", 0);
        editor.commit();
        this.rateAlert.cancel();
    }
}
