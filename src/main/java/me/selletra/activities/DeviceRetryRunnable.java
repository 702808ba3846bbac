package me.selletra.activities;

/**
 * Calls registerDevice with the stored ip once the retry delay passes.
 */
class DeviceRetryRunnable implements Runnable {
    final DeviceSaveCallback deviceSaveCallback;

    DeviceRetryRunnable(DeviceSaveCallback deviceSaveCallback) {
        this.deviceSaveCallback = deviceSaveCallback;
    }

    public void run() {
        deviceSaveCallback.activity.registerDevice(deviceSaveCallback.ip);
    }
}
