/*
 * Opens the group rules web page for the app's current language, putting the language code into
 * the URL path and passing it to AppUtils.openUrl.
 */
package me.selletra.activities;

import android.view.View;

import me.selletra.controller.AppUtils;

/**
 * Opens the group chat rules page.
 */

class GroupRulesClickListener implements View.OnClickListener {
    final CreateGroupActivity activity;

    GroupRulesClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String lang = AppUtils.getLanguageCode();
        String url = "http://parlor.example/"+lang+"/grouprules.htm";
        AppUtils.openUrl(url, activity);
    }
}
