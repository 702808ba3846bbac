/*
 * Opens the localized user agreement page for the clicked button. The language code becomes a path
 * segment, so code en gives .../en/useragreement.htm. The dialog is not cancelled here.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.DialogInterface;

final class UserAgreementClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppUtils.openUrl(
                ("http://messenger.example/" +
                        AppUtils.getLanguageCode() +
                        "/useragreement.htm"), activity);
    }

    final Activity activity;

    UserAgreementClickListener(Activity activity) {
        this.activity = activity;
    }
}
