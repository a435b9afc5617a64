/*
 * Packs a call to the tracker's beginExposure, with the event name and timestamp fixed at
 * construction, into a Runnable that can be run later.
 */
package com.google.android.gms.measurement.internal;

final class BeginExposureRunnable implements Runnable {

    private final zzb tracker;
    private final String eventName;
    private final long timestamp;

    BeginExposureRunnable(zzb tracker, String eventName, long timestamp) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        this.tracker.beginExposure(this.eventName, this.timestamp);
    }
}
