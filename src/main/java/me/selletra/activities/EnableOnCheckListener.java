/*
 * Ties the group creation button's enabled state to a checkbox: checking it enables creation, and
 * unchecking disables it again.
 */
package me.selletra.activities;

import android.widget.CompoundButton;

class EnableOnCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CreateGroupActivity activity;

    EnableOnCheckListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.createButton.setEnabled(isChecked);
    }
}
