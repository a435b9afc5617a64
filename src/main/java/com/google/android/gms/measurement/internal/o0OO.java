package com.google.android.gms.measurement.internal;

final class o0OO implements Runnable {

    private final zzgq OooO0oo;
    private final zzfj OooO;

    /**
     * The owner argument is not kept.
     */
    o0OO(zzgg owner, zzgq referrerInfo, zzfj logger) {
        this.OooO0oo = referrerInfo;
        this.OooO = logger;
    }

    @Override
    public final void run() {
        // With no reporter available, the task logs and stops.
        if (this.OooO0oo.OooOoo0() == null) {
            this.OooO.OooOoo().OooO00o("Install Referrer Reporter is null");
            return;
        }
        this.OooO0oo.OooOoo0().OooO0O0();
    }
}
