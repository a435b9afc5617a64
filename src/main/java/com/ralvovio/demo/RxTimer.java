/*
 * Wraps RxJava's Observable.timer, which emits a single 0 after the delay and then completes.
 */
package com.ralvovio.demo;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * One-shot delays as observables.
 */
public class RxTimer {
    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return Observable.timer(delay, unit);
    }
}
