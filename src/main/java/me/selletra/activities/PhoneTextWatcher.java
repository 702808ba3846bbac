/*
 * Keeps the login phone field formatted while the user types: only afterTextChanged acts, handing
 * each finished edit to the login activity's applyCountryPrefix.
 */
package me.selletra.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats the phone field for the selected country after each change.
 */
class PhoneTextWatcher implements TextWatcher {
    final LoginActivity activity;

    PhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * applyCountryPrefix sets the field's text itself, so the watcher is off while it runs and the
     * formatted text does not come back here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.phoneField.removeTextChangedListener(this);
        activity.applyCountryPrefix();
        // Re-attached only after the rewrite, so the next edit by the user reaches this watcher
        // again.
        activity.phoneField.addTextChangedListener(this);
    }
}
