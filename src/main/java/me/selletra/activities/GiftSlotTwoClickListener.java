/*
 * Forwards a click to the profile view's gift selection with the fixed slot number 2; no other
 * state is kept.
 */
package me.selletra.activities;

import android.view.View;

/**
 * Selects gift slot 2 on click.
 */
class GiftSlotTwoClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    GiftSlotTwoClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.showGiftSelection(2);
    }
}
