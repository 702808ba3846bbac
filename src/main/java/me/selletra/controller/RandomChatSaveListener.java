/*
 * Forwards a save's outcome to the ResultCallback parent class as null, then posts a
 * DialogHideTask built from this listener to the UI thread and, through the parent's activity,
 * opens the dialogue objectId, hides progress and refreshes.
 */
package me.selletra.controller;

import me.selletra.callbacks.ResultCallback;

class RandomChatSaveListener extends ResultCallback {
    final RandomChatCallback parent;
    final String objectId;

    RandomChatSaveListener(RandomChatCallback parent, String objectId) {
        this.parent = parent;
        this.objectId = objectId;
    }

    @Override
    public void onResult(Object data) {
        // The received data is dropped, and the parent sees null.
        super.onResult(null);

        // Only the hide is posted to the UI thread. The three calls below run on the calling
        // thread without waiting for it.
        parent.activity.runOnUiThread(new DialogHideTask(this));
        AppUtils.openDialogue(objectId, parent.activity);
        AppUtils.hideProgress(parent.activity);
        AppUtils.refreshApp(parent.activity);
    }
}
