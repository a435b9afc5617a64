/*
 * Stand-in for a Google Play services internal class, named PersistedConfig here: the
 * measurement service's persisted configuration, in SharedPreferences, with the health sample
 * that keeps the latest persisted log message.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.SharedPreferences;

final class PersistedConfig {
    static final String PREFERENCES = "com.google.android.gms.measurement.prefs";

    private final Context context;
    private volatile SharedPreferences preferences;
    final Sample healthMonitor = new Sample("health_monitor");

    PersistedConfig(Context context) {
        this.context = context;
    }

    /** Opens the preferences (disk I/O: its owner calls it on the worker). */
    void initialize() {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Whether the preferences are open. */
    boolean isInitialized() {
        return preferences != null;
    }

    final class Sample {
        private final String name;

        Sample(String name) {
            this.name = name;
        }

        /** Keeps the value as the latest and adds the count to the sample's total. */
        void record(String value, long count) {
            long total = preferences.getLong(name + ":count", 0) + count;
            preferences.edit().putString(name + ":value", value).putLong(name + ":count", total).apply();
        }
    }
}
