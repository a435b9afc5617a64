/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzb): measures how long
 * named units (e.g. ad units) are exposed, and logs the exposure times.
 */
package com.google.android.gms.measurement.internal;

import java.util.HashMap;
import java.util.Map;

final class zzb extends MeasurementComponent {
    /** Start times of the exposed units, by name. */
    private final Map<String, Long> startTimes = new HashMap<>();

    zzb(zzgq host) {
        super(host);
    }

    /** Begins the unit's exposure at the time (elapsed milliseconds). */
    void beginExposure(String name, long time) {
        if (!startTimes.containsKey(name)) {
            startTimes.put(name, time);
        }
    }

    /** Ends the unit's exposure at the time and logs its length. */
    void endExposure(String name, long time) {
        Long start = startTimes.remove(name);
        if (start == null) {
            zzr().error().log("Exposure ended for an unknown unit", name);
            return;
        }
        zzr().verbose().log("Exposure time. unit, ms", name, time - start);
    }

    /** Logs the exposure of every exposed unit up to the time and restarts their exposure there. */
    void logExposures(long time) {
        for (Map.Entry<String, Long> entry : startTimes.entrySet()) {
            zzr().verbose().log("Exposure time. unit, ms", entry.getKey(), time - entry.getValue());
            entry.setValue(time);
        }
    }
}
