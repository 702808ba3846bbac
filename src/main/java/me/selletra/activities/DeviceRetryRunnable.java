package me.selletra.activities;

/**
 * Calls registerDevice with the stored deviceId once the retry delay passes.
 */
class DeviceRetryRunnable implements Runnable {
    final DeviceSaveCallback deviceSaveCallback;

    DeviceRetryRunnable(DeviceSaveCallback deviceSaveCallback) {
        this.deviceSaveCallback = deviceSaveCallback;
    }

    public void run() {
        deviceSaveCallback.activity.registerDevice(deviceSaveCallback.deviceId);
    }
}
