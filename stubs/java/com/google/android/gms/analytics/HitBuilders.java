// Stand-in for Google Analytics' hit builders (the library is not served here): each builds the
// fields of one hit for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** A screen view hit. */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            // Plain key names are used here; the library's builders use their own hit parameter
            // keys.
            hit.put("type", "screenview");
            return hit;
        }
    }

    /** An exception hit: its description and whether it was fatal. */
    public static class ExceptionBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public ExceptionBuilder setDescription(String description) {
            hit.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("fatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> build() {
            hit.put("type", "exception");
            return hit;
        }
    }
}
