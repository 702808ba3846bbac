package me.selletra.activities;

import android.view.View;

/**
 * Casts a karma vote of 2 on click.
 */
class KarmaVoteTwoClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    KarmaVoteTwoClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.karmaVote(2);
    }
}
