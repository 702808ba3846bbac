/*
 * Bridges a ResultCallback result to opening a stored dialogue, using the activity held by the
 * NotificationRunnable that created it. Only onSuccess is overridden here.
 */
package me.selletra.activities;

import me.selletra.callbacks.ResultCallback;
import me.selletra.controller.AppUtils;

class NotificationDialogueCallback extends ResultCallback {
    final NotificationRunnable notificationRunnable;

    NotificationDialogueCallback(NotificationRunnable notificationRunnable) {
        super();
        this.notificationRunnable = notificationRunnable;
    }

    /**
     * A String result, the dialogue id, is opened with openStoredDialogue, whose boolean answer is
     * not used here. Other results are ignored.
     */
    @Override
    public void onSuccess(Object result) {
        if (result instanceof String) {
            AppUtils.openStoredDialogue((String) result, this.notificationRunnable.activity);
        }
    }
}
