package com.google.android.gms.measurement.internal;

final class DelayedTaskRunnable implements Runnable {
    private final DelayedTask task;
    private final MeasurementComponent host;

    DelayedTaskRunnable(DelayedTask task, MeasurementComponent host) {
        this.task = task;
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.zzu();
        // When zzw.isMainThread() is true, this task is re-posted through zzq instead of running here.
        if (zzw.isMainThread()) {
            this.host.zzq().post(this);
            return;
        }
        // isScheduled is read before the value is reset to 0, so the retry decision uses the
        // earlier state.
        boolean retry = this.task.isScheduled();
        DelayedTask.setScheduledAt(this.task, 0L);
        if (retry) {
            this.task.runTask();
        }
    }
}
