package me.selletra.activities;

import android.view.View;

import me.selletra.R;

/**
 * Creates a new group chat with the entered name, or a default name if none was entered.
 */
class CreateGroupClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    CreateGroupClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.groupNameInput.getText().toString();
        // Only a name with zero characters falls back to the default; a name of spaces is kept as
        // typed.
        if (name.isEmpty()) {
            name = activity.getString(R.string.MY_GROUP_CHAT_NAME);
        }
        activity.createGroup(name);
    }
}
