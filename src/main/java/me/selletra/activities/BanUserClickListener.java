package me.selletra.activities;

import android.view.View;

/**
 * Bans the viewed user on click by delegating to banUser.
 */
class BanUserClickListener implements View.OnClickListener {
    final ProfileView profileView;

    BanUserClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.banUser();
    }
}
