/*
 * Opens the localized confidentiality page and then cancels the dialog. The language code is
 * inserted as a path segment before confidential.htm, so code en gives .../en/confidential.htm.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.DialogInterface;

final class ConfidentialityClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ConfidentialityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        AppUtils.openUrl(
                "http://messenger.example/" +
                        AppUtils.getLanguageCode() +
                        "/confidential.htm", activity
        );
        dialogInterface.cancel();
    }
}
