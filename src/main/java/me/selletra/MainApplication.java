package me.selletra;

import android.app.Application;

import com.parse.Parse;

public class MainApplication extends Application {
    // Parse keeps its setup in static state, so it is initialized once per process.
    private static boolean parseInitialized;
    public boolean initialized;
    private com.google.android.gms.analytics.r tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(this)
                    .applicationId(getString(R.string.parse_application_id))
                    .clientKey(getString(R.string.parse_client_key))
                    .server(getString(R.string.parse_server_url))
                    .build());
            parseInitialized = true;
        }
    }

    public synchronized com.google.android.gms.analytics.r getTracker() {
        if (tracker == null) {
            tracker = new com.google.android.gms.analytics.r();
        }
        return tracker;
    }
}
