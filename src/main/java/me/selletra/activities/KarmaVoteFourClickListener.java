package me.selletra.activities;

import android.view.View;

class KarmaVoteFourClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    KarmaVoteFourClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Selects gift slot 4 on click.
        profileView.showGiftSelection(4);
    }
}
