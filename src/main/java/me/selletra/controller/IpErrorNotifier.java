/*
 * UI-thread step that reports a general IP lookup failure to the callback with null.
 */
package me.selletra.controller;

class IpErrorNotifier implements Runnable {
    final IpLookupTask task;

    IpErrorNotifier(IpLookupTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.callback.onFailure(null);
    }
}
