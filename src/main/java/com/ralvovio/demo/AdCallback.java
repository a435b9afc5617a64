package com.ralvovio.demo;

/**
 * Work to run around an ad; usable wherever a Runnable is taken.
 */
public interface AdCallback extends Runnable {
    void call();

    @Override
    default void run() {
        call();
    }
}
