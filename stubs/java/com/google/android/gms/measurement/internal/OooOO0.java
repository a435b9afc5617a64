/*
 * Stand-in for a Google Play services internal class (measurement.internal.OooOO0): a delayed task
 * of the measurement service. Its OooOO0O runnable waits on the main thread, then runs the task on
 * the worker unless it was cancelled meanwhile.
 */
package com.google.android.gms.measurement.internal;

import android.os.Handler;
import android.os.Looper;

abstract class OooOO0 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable;
    /** When the task was scheduled; 0 when not scheduled. */
    private volatile long scheduledAt;

    OooOO0(oO000OOo host) {
        this.runnable = new OooOO0O(this, host);
    }

    /** Runs the task. */
    abstract void OooO0O0();

    /** Whether the task is scheduled. */
    final boolean OooO0Oo() {
        return scheduledAt != 0;
    }

    /** Schedules the task after the delay, replacing a pending run. */
    final void schedule(long delayMillis) {
        handler.removeCallbacks(runnable);
        scheduledAt = System.currentTimeMillis();
        handler.postDelayed(runnable, delayMillis);
    }

    static long access$2300(OooOO0 task, long scheduledAt) {
        task.scheduledAt = scheduledAt;
        return scheduledAt;
    }
}
