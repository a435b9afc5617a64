/*
 * Wraps one logExposures call on the tracker with a fixed time, so that any executor can run it
 * later.
 */
package com.google.android.gms.measurement.internal;

final class LogExposuresRunnable implements Runnable {

    private final zzb tracker;
    private final long time;

    LogExposuresRunnable(zzb tracker, long time) {
        this.tracker = tracker;
        this.time = time;
    }

    @Override
    public final void run() {
        // The time captured at construction is forwarded.
        tracker.logExposures(time);
    }
}
