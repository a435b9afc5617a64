/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzw): thread checks.
 */
package com.google.android.gms.measurement.internal;

import android.os.Looper;

final class zzw {
    private zzw() {
    }

    /** Whether the caller runs on the main thread. */
    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
