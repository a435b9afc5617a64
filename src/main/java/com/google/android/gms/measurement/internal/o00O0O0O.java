package com.google.android.gms.measurement.internal;

final class o00O0O0O implements Runnable {

    private final zzb OooOO0;
    private final String OooO0oo;
    private final long OooO;

    o00O0O0O(zzb runner, String str, long value) {
        this.OooOO0 = runner;
        this.OooO0oo = str;
        this.OooO = value;
    }

    @Override
    public final void run() {
        // The string and value captured at construction are forwarded unchanged.
        this.OooOO0.OooOoo0(this.OooO0oo, this.OooO);
    }
}
