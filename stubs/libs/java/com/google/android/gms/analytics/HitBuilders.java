// Stand-in for Google Analytics' hit builders (play-services-analytics-impl is not served).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Only category, action and label here; Google Analytics' EventBuilder also sets a value.
 */
public class HitBuilders {
    public static class AppViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public Map<String, String> build() {
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) { hit.put("&ec", category); return this; }

        public EventBuilder setAction(String action) { hit.put("&ea", action); return this; }

        public EventBuilder setLabel(String label) { hit.put("&el", label); return this; }

        public Map<String, String> build() {
            hit.put("&t", "event");
            return hit;
        }
    }
}
