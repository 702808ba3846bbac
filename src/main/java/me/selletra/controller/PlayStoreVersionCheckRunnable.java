/*
 * Fetches the store page on a background thread and scans its HTML for the first line containing
 * softwareVersion. It extracts the version text from that line. If the cleaned numeric form is
 * greater than the installed versionCode, it posts an update dialog to the UI thread. Any failure,
 * from the network to number parsing, is printed and ignored.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

final class PlayStoreVersionCheckRunnable implements Runnable {

    final Activity activity;

    PlayStoreVersionCheckRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL googlePlayStoreUrl =
                    new URL(System.getProperty("selletra.store_page_url",
                            "https://play.google.com/store/apps/details?id=me.selletra"));
            URLConnection conn = googlePlayStoreUrl.openConnection();
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
            String line;
            try {
                line = reader.readLine();
                while (line != null) {
                    if (line.contains("softwareVersion"))
                        break;
                    line = reader.readLine();
                }
            } finally {
                reader.close();
            }
            // line is null when no line matched, and then nothing is shown.
            if (line != null) {
				/*
				 * get rid of everything but the version number, trim result
				 */
                line = line.substring(line.indexOf("softwareVersion") + 15);
                line = line.substring(line.indexOf(">") + 1);
                line = line.substring(0, line.indexOf("</"));
                line =
                        line.trim();
                String cleanVersion =
                        AppUtils.cleanVersion(line);
                int playStoreVersion =
                        Integer.valueOf(cleanVersion);
                PackageInfo packageInfo =
                        activity.getPackageManager().getPackageInfo(
                                activity.getPackageName(), 0);
                int packageVersion =
                        packageInfo.versionCode;
                if (playStoreVersion > packageVersion) {
                    // The dialog gets the trimmed text rather than the cleaned number.
                    // runOnUiThread is needed because this code runs off the main thread.
                    activity.runOnUiThread(new ShowUpdateDialogRunnable(this, line));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
