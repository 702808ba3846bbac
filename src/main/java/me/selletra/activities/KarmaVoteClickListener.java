package me.selletra.activities;

import android.view.View;

/**
 * Casts a karma vote of 1. Sibling listeners send 2, 3 and 4.
 */
class KarmaVoteClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    KarmaVoteClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.karmaVote(1);
    }
}
