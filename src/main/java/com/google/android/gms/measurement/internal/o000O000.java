package com.google.android.gms.measurement.internal;

final class o000O000 implements Runnable {

    private final zzb OooO;
    private final long OooO0oo;

    o000O000(zzb runner, long time) {
        this.OooO = runner;
        this.OooO0oo = time;
    }

    @Override
    public final void run() {
        // The time captured at construction is forwarded.
        OooO.OooOo(OooO0oo);
    }
}
