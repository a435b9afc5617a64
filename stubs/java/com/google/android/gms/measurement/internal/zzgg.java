/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzgg): the measurement
 * worker, one background thread running posted work in order.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class zzgg {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Measurement Worker");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs the work on the worker thread after the work posted before it. */
    void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
