/*
 * Relays a click to the login screen's about page opener; the view argument is ignored, so one
 * instance can serve several views.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Button handler that delegates to openAboutPage, whichever view was clicked.
 */
class OpenAboutPageClickListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenAboutPageClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.openAboutPage();
    }
}
