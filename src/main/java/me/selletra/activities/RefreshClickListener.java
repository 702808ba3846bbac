package me.selletra.activities;

import android.view.View;

/**
 * Reloads the profile screen on click by delegating to refresh.
 */
class RefreshClickListener implements View.OnClickListener {
    final ProfileView profileView;

    RefreshClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.refresh();
    }
}
