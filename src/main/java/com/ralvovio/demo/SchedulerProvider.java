/*
 * Hands out RxJava schedulers: the Android main thread for UI work, and the shared io pool for
 * blocking calls.
 */
package com.ralvovio.demo;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the app runs its work on.
 */
public class SchedulerProvider {
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * Alias of mainThread.
     */
    public static Scheduler main() {
        return mainThread();
    }

    public static Scheduler io() {
        return Schedulers.io();
    }
}
