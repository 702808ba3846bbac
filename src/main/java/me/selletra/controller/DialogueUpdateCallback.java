package me.selletra.controller;

import me.selletra.callbacks.ResultCallback;

class DialogueUpdateCallback extends ResultCallback {
    final DialogueSaveCallback2 parent;
    final String objectId;

    DialogueUpdateCallback(DialogueSaveCallback2 parent, String objectId) {
        this.parent = parent;
        this.objectId = objectId;
    }

    @Override
    public void onResult(Object data) {
        // The received data is dropped, and the parent sees null.
        super.onResult(null);

        // Only the hide is posted to the UI thread. The three calls below run on the calling
        // thread without waiting for it.
        parent.activity.runOnUiThread(new DialogDismissTask(this));
        AppUtils.openDialogue(objectId, parent.activity);
        AppUtils.hideProgress(parent.activity);
        AppUtils.refreshApp(parent.activity);
    }
}
