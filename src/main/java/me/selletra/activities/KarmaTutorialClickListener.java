/*
 * Opens the karma section of the web tutorial, in the language from AppUtils.getLanguageCode, when
 * the attached view is clicked.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

class KarmaTutorialClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    KarmaTutorialClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openUrl("http://chatapp.example/" + AppUtils.getLanguageCode() + "/tutorial.htm#karma", profileView);
    }
}
