/*
 * A Runnable that hides the dialog of a RandomChatSaveListener's parent, reaching that dialog
 * through the listener's parent field.
 */
package me.selletra.controller;

class DialogHideTask implements Runnable {
    final RandomChatSaveListener callback;

    DialogHideTask(RandomChatSaveListener callback) {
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
