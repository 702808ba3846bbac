package me.selletra.activities;

import android.view.View;

/**
 * Button handler that delegates to openAboutPage, whichever view was clicked.
 */
class LoginStepTwoClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginStepTwoClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.openAboutPage();
    }
}
