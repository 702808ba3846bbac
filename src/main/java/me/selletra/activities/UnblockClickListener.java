/*
 * Click handler whose only job is to call the profile screen's unblockPrivate; the clicked view is
 * ignored.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Unblocks the viewed profile privately, passing true.
 */
class UnblockClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    UnblockClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.unblockPrivate(true);
    }
}
