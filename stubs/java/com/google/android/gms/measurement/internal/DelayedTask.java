/*
 * Stand-in for a Google Play services internal class, named DelayedTask here: a delayed task of
 * the measurement service. Its DelayedTaskRunnable waits on the main thread, then runs the task on
 * the worker unless it was cancelled meanwhile.
 */
package com.google.android.gms.measurement.internal;

import android.os.Handler;
import android.os.Looper;

abstract class DelayedTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable;
    /** When the task was scheduled; 0 when not scheduled. */
    private volatile long scheduledAt;

    DelayedTask(MeasurementComponent host) {
        this.runnable = new DelayedTaskRunnable(this, host);
    }

    /** Runs the task. */
    abstract void runTask();

    /** Whether the task is scheduled. */
    final boolean isScheduled() {
        return scheduledAt != 0;
    }

    /** Schedules the task after the delay, replacing a pending run. */
    final void schedule(long delayMillis) {
        handler.removeCallbacks(runnable);
        scheduledAt = System.currentTimeMillis();
        handler.postDelayed(runnable, delayMillis);
    }

    static long setScheduledAt(DelayedTask task, long scheduledAt) {
        task.scheduledAt = scheduledAt;
        return scheduledAt;
    }
}
