/*
 * Public entry point that runs one IpLookupTask on a new background thread per call.
 */
package me.selletra.controller;

import android.app.Activity;

import me.selletra.callbacks.ResultCallback;

public class IpLookupStarter {
    public static void startIpLookup(Activity activity, ResultCallback callback) {
        new Thread(new IpLookupTask(activity, callback)).start();
    }
}
