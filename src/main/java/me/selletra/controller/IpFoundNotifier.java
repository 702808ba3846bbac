/*
 * UI-thread step that hands the IP string read by IpLookupTask to its callback's onResult.
 */
package me.selletra.controller;

class IpFoundNotifier implements Runnable {
    final IpLookupTask task;
    final String ip;

    IpFoundNotifier(IpLookupTask task, String ip) {
        this.task = task;
        this.ip = ip;
    }

    @Override
    public void run() {
        task.callback.onResult(ip);
    }
}
