package com.google.android.gms.measurement.internal;

final class OooO00o implements Runnable {

    private final zzb OooOO0;
    private final String OooO0oo;
    private final long OooO;

    OooO00o(zzb runner, String eventName, long timestamp) {
        this.OooOO0 = runner;
        this.OooO0oo = eventName;
        this.OooO = timestamp;
    }

    @Override
    public final void run() {
        // The call runs on the executing thread with the name and time captured at construction.
        this.OooOO0.OooOoOO(this.OooO0oo, this.OooO);
    }
}
