package me.selletra;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

public class MainApplication extends Application {
    // Parse keeps its setup in static state, so it is initialized once per process.
    private static boolean parseInitialized;
    public boolean initialized;
    private Tracker tracker;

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

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
