package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Handles a "yes" on the rating prompt. It records the answer, opens the store page and closes the
 * dialog.
 */
class RatingPositiveClickListener implements View.OnClickListener {
    final AlertDialog rateAlert;
    final MainSliderActivity msactivity;

    RatingPositiveClickListener(MainSliderActivity msactivity, AlertDialog rateAlert) {
        this.msactivity = msactivity;
        this.rateAlert = rateAlert;
    }

    public void onClick(View v) {
        this.msactivity.tracker.a(((com.google.android.gms.analytics.l) new com.google.android.gms.analytics.l()
                .a("msl ctr positive").b(true)).a());
        this.msactivity.getApplicationContext();
        SharedPreferences prefs = this.msactivity.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The launch counter is left unchanged here, while the negative path resets it.
        editor.putBoolean("rated", true);
        editor.putBoolean("rated_positive", true);
        editor.commit();
        // If no app handles the VIEW intent, startActivity throws ActivityNotFoundException and
        // the dialog stays open.
        Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=me.selletra"));
        this.msactivity.startActivity(rateIntent);
        this.rateAlert.cancel();
    }
}
