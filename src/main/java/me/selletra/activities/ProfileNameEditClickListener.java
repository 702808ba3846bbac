package me.selletra.activities;

import android.view.View;

class ProfileNameEditClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    ProfileNameEditClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // The key profilename selects which field the profile editor lets the user change.
        profileView.openProfile("profilename");
    }
}
