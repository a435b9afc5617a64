/*
 * Wraps one endExposure call on the tracker, with the name and time fixed at construction, so that
 * whichever thread runs this task can make the call later.
 */
package com.google.android.gms.measurement.internal;

final class EndExposureRunnable implements Runnable {

    private final zzb tracker;
    private final String eventName;
    private final long timestamp;

    EndExposureRunnable(zzb tracker, String eventName, long timestamp) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // The string and value captured at construction are forwarded unchanged.
        this.tracker.endExposure(this.eventName, this.timestamp);
    }
}
