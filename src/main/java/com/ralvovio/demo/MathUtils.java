/*
 * Lower-bound clamps: each returns the value, raised to min when it is below.
 */
package com.ralvovio.demo;

public class MathUtils {
    public static int atLeastInt(int value, int min) {
        return Math.max(value, min);
    }

    public static long atLeastLong(long value, long min) {
        return Math.max(value, min);
    }
}
