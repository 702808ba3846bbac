/*
 * Binds a view on the login screen to its support page: the listener stores only the login
 * activity, and each click calls openSupportPage.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Button handler that delegates to openSupportPage, whichever view was clicked.
 */
class OpenSupportPageClickListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenSupportPageClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.openSupportPage();
    }
}
