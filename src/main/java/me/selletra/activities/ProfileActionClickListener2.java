package me.selletra.activities;

import android.view.View;

class ProfileActionClickListener2 implements View.OnClickListener {
    final ProfileView profileView;

    ProfileActionClickListener2 (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Opens the profile editor on any click.
        profileView.openEditor();
    }
}
