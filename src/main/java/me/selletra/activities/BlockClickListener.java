package me.selletra.activities;

import android.view.View;

/**
 * Opens the block dialog for the viewed profile, passing true.
 */
class BlockClickListener implements View.OnClickListener {
    final ProfileView profileView;

    BlockClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.showBlockDialog(true);
    }
}
