/*
 * Relays a click to the login screen's country picker; the view argument is ignored, so one
 * instance can serve any number of views.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Button handler that delegates to showCountryPicker, whichever view was clicked.
 */
class CountryPickerClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CountryPickerClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.showCountryPicker();
    }
}
