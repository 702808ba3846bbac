/*
 * Dialog button handler that opens the user agreement page from the profile screen, with the
 * current app language code built into the page path.
 */
package me.selletra.activities;

import android.content.DialogInterface;

import me.selletra.controller.AppUtils;

class OpenUserAgreementListener implements DialogInterface.OnClickListener
{
    final Profile profile;

    OpenUserAgreementListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AppUtils.openUrl("http://chat-service.example/" + AppUtils.getLanguageCode() + "/useragreement.htm", profile);
    }
}
