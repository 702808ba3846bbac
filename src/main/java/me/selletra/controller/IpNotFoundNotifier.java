/*
 * UI-thread step that reports a not-found lookup failure to the callback with null.
 */
package me.selletra.controller;

class IpNotFoundNotifier implements Runnable {
    final IpLookupTask task;

    IpNotFoundNotifier(IpLookupTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.callback.onFailure(null);
    }
}
