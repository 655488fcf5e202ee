// Stand-in for Google Analytics (play-services-analytics-impl is not served): trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public void enableAutoActivityReports(Application application) {
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
