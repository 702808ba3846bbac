package me.selletra.controller;

class DialogDismissTask implements Runnable {
    final DialogueUpdateCallback callback;

    DialogDismissTask(DialogueUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Skips the hide when the dialog was already hidden or never shown.
        if (callback.parent.dialog.isShowing()) {
            callback.parent.dialog.hide();
        }
    }
}
