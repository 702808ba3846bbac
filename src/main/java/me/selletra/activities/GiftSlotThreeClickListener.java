/*
 * Opens the gift selection for the third gift slot of a profile view; the clicked view is ignored.
 */
package me.selletra.activities;

import android.view.View;

class GiftSlotThreeClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    GiftSlotThreeClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Selects gift slot 3 on click.
        profileView.showGiftSelection(3);
    }
}
