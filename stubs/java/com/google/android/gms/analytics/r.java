// Stand-in for the analytics tracker (Google Analytics' Tracker under its shortened name):
// the screen name is kept and each hit is written to the log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class r {
    private String screenName;

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", screenName + " " + hit);
    }
}
