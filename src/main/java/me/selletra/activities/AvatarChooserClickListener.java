/*
 * Opens the avatar chooser from the profile screen, passing the profile's current avatar index in
 * the "my_avatar" extra.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class AvatarChooserClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    AvatarChooserClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(profileView, AvatarChooserActivity.class);
        intent.putExtra("my_avatar", profileView.avatar);
        // Request code 2312 lets the profile screen match the chooser's result when it returns.
        profileView.startActivityForResult(intent, 2312);
    }
}
