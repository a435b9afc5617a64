/*
 * Wraps a runnable so the thread running it first gets the given Android thread priority. The
 * priority stays set after the delegate returns.
 */
package com.google.android.gms.common.util.concurrent;

final class ThreadPriorityRunnable implements Runnable {
    private final Runnable delegate;
    private final int priority;

    public ThreadPriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        this.delegate.run();
    }
}
