// Stand-in for the analytics exception hit builder (shortened name): description and fatal flag.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {
    private final Map<String, String> hit = new HashMap<String, String>();

    public l a(String description) {
        hit.put("description", description);
        return this;
    }

    public l b(boolean fatal) {
        hit.put("fatal", String.valueOf(fatal));
        return this;
    }

    public Map<String, String> a() {
        hit.put("type", "exception");
        return hit;
    }
}
