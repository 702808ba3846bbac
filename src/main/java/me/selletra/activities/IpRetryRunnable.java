/*
 * Posted by IpRetryCallback after an ip lookup error; running it restarts device registration from
 * the lookup step.
 */
package me.selletra.activities;

class IpRetryRunnable implements Runnable {
    final IpRetryCallback ipRetryCallback;

    IpRetryRunnable(IpRetryCallback ipRetryCallback) {
        this.ipRetryCallback = ipRetryCallback;
    }

    public void run() {
        ipRetryCallback.activity.startDeviceRegistration();
    }
}
