package me.selletra.activities;

import android.view.View;

class ComplaintClickListener implements View.OnClickListener {
    final ProfileView profileView;

    ComplaintClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Complains about whatever messageId holds at click time, with false as the second
        // argument.
        profileView.sendComplaint(profileView.messageId, false);
    }
}
