/*
 * Starts a conversation with the viewed profile by passing its id and name to
 * AppUtils.startConversation. Until the profile has loaded, characterProfile is null, and a click
 * only shows a try-later alert.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class MessageClickListener implements View.OnClickListener {
    final ProfileView profileView;

    MessageClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        if (profileView.characterProfile != null) {
            String pName = profileView.characterProfile.getName();
            AppUtils.startConversation(profileView.userId, pName, profileView, false);
        } else {
            AppUtils.showAlert(profileView,
                    profileView.getString(R.string.ERROR_TRY_LATER),
                    2);
        }
    }
}
