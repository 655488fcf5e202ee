// Stand-in for Google Analytics' tracker (play-services-analytics-impl is not served): hits are kept, never sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String title;
    private final List<Map<String, String>> hits = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (title != null) copy.put("&dt", title);
        hits.add(copy);
    }
}
