/*
 * Opens the gift selection for the fourth gift slot of a profile view; the clicked view is
 * ignored.
 */
package me.selletra.activities;

import android.view.View;

class GiftSlotFourClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    GiftSlotFourClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Selects gift slot 4 on click.
        profileView.showGiftSelection(4);
    }
}
