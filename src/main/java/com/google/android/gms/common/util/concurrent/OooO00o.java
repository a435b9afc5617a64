package com.google.android.gms.common.util.concurrent;

final class OooO00o implements Runnable {
    private final Runnable OooO0oo;
    private final int OooO;

    public OooO00o(Runnable delegate, int priority) {
        this.OooO0oo = delegate;
        this.OooO = priority;
    }

    @Override
    public final void run() {
        // This sets the priority of whichever thread runs the task. The priority remains after the
        // delegate returns.
        android.os.Process.setThreadPriority(this.OooO);
        this.OooO0oo.run();
    }
}
