/*
 * UI-thread step that reports an unknown-host lookup failure to the callback with null.
 */
package me.selletra.controller;

class IpHostErrorNotifier implements Runnable {
    final IpLookupTask task;

    IpHostErrorNotifier(IpLookupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onFailure(null);
    }
}
