package me.selletra.activities;

import android.content.Intent;

import me.selletra.controller.AppUtils;

class NotificationRunnable implements Runnable {
    final MainSliderActivity activity;
    final Intent intent;

    NotificationRunnable(MainSliderActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Acts only on intents flagged from_notification. It fetches the dialogue only when a current
     * user loaded and the id is not already known.
     */
    public void run() {
        if (this.intent.getBooleanExtra("from_notification", false)) {
            String dialogueId = this.intent.getData().getSchemeSpecificPart();
            this.activity.user = AppUtils.getCurrentUser(this.activity.getApplicationContext());
            if (dialogueId != null && this.activity.user != null && !AppUtils.openStoredDialogue(dialogueId, this.activity)) {
                AppUtils.fetchDialogue(dialogueId, this.activity, new NotificationDialogueCallback(this));
            }
        }
    }
}
