/*
 * Handles the positive answer in the rating prompt. It reports an analytics hit described as msl
 * ctr positive, records rated and rated_positive in prefs, opens the app's store listing through a
 * VIEW intent and closes the prompt.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class RatingPositiveClickListener implements View.OnClickListener {
    final AlertDialog rateAlert;
    final MainSliderActivity msactivity;

    RatingPositiveClickListener(MainSliderActivity msactivity, AlertDialog rateAlert) {
        this.msactivity = msactivity;
        this.rateAlert = rateAlert;
    }

    public void onClick(View v) {
        this.msactivity.tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("msl ctr positive").setFatal(true).build());
        // The flags are committed before the store page opens, so the answer is kept even if that
        // activity takes the user away; unlike the negative answer, the launch counter is left as
        // it is.
        SharedPreferences prefs = this.msactivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rated", true);
        editor.putBoolean("rated_positive", true);
        editor.commit();
        Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=me.selletra"));
        this.msactivity.startActivity(rateIntent);
        this.rateAlert.cancel();
    }
}
