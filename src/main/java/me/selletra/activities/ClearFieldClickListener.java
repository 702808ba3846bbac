/*
 * Empties the login activity's phone field on the first click that finds it non-empty;
 * usernameCleared then blocks further clears, while an empty field leaves the flag unset.
 */
package me.selletra.activities;

import android.view.View;

class ClearFieldClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ClearFieldClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.phoneField.getText().toString().isEmpty()) {
            return;
        }
        if (!activity.usernameCleared) {
            activity.usernameCleared = true;
            activity.phoneField.setText("");
        }
    }
}
