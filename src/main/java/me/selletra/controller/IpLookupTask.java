/*
 * Runs on the background thread that IpLookupStarter creates and posts every outcome through
 * activity.runOnUiThread. The first response line goes to an IpFoundNotifier. A
 * FileNotFoundException, an UnknownHostException and any other exception each log their own code
 * and post their own notifier, and each of those calls onFailure(null).
 */
package me.selletra.controller;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import me.selletra.callbacks.ResultCallback;

// Fetches the device's public IP address and reports the result on the UI thread.
final class IpLookupTask implements Runnable {
    final Activity activity;
    final ResultCallback callback;

    IpLookupTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The lookup address comes from the selletra.ip_lookup_url system property when set,
            // else the built-in default; a malformed value throws MalformedURLException, which the
            // generic catch handles.
            URL url = new URL(System.getProperty("selletra.ip_lookup_url", "http://api.ipify.org"));
            URLConnection connection = url.openConnection();
            String ip;
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()))) {
                // Only the first line is read; an empty response gives null, which still goes to
                // onResult.
                ip = in.readLine();
            }

            activity.runOnUiThread(new IpFoundNotifier(this, ip));
        } catch (FileNotFoundException e) {

            AppUtils.logError("EXC010 ipify fnf", activity);
            activity.runOnUiThread(new IpNotFoundNotifier(this));

        } catch (UnknownHostException e) {

            AppUtils.logError("EXC011 ipify uhe", activity);
            activity.runOnUiThread(new IpHostErrorNotifier(this));

        } catch (Exception e) {
            AppUtils.logError("EXC009 ipify", activity);
            activity.runOnUiThread(new IpErrorNotifier(this));
        }
    }
}
