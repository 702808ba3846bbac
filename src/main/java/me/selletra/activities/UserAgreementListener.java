/*
 * On a dialog button click, opens the user agreement page for the current language code. The URL
 * is built from a fixed site address, the language code and the page name.
 */
package me.selletra.activities;

import android.content.DialogInterface;

import me.selletra.controller.AppUtils;

class UserAgreementListener implements DialogInterface.OnClickListener {

    final ConversationActivity activity;

    UserAgreementListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String url = "http://messenger.example/" + AppUtils.getLanguageCode() + "/useragreement.htm";
        AppUtils.openUrl(url, activity);

    }

}
