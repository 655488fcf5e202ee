// Stand-in for Google Analytics' logger (play-services-analytics-impl is not served).
package com.google.android.gms.analytics;

public class Logger {
    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    private int level = LogLevel.WARNING;

    public void setLogLevel(int level) {
        this.level = level;
    }
}
