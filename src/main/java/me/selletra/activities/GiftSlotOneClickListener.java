/*
 * Forwards a click to the profile view's gift selection with the fixed slot number 1, whatever
 * view was clicked.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Selects gift slot 1. Sibling listeners select 2, 3 and 4.
 */
class GiftSlotOneClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    GiftSlotOneClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.showGiftSelection(1);
    }
}
