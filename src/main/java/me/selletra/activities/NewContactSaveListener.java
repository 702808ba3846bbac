/*
 * Writes the typed contact under the current user's username, trimming the name but passing the
 * phone text as entered, then finishes the screen. getUsername is called directly on the current
 * user, with no null check before it.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

/**
 * Saves the new contact in the user's address book and closes the screen.
 */
class NewContactSaveListener implements View.OnClickListener {
    final NewContact activity;

    NewContactSaveListener(NewContact activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatDatabase.getInstance(activity).updateContact(
                AppUtils.getCurrentUser(activity.getApplicationContext()).getUsername(),
                activity.name.getText().toString().trim(), activity.phone.getText().toString());
        activity.finish();
    }
}
