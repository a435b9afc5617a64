package com.google.android.gms.measurement.internal;

final class OooOO0O implements Runnable {
    private final OooOO0 OooO;
    private final oO000OOo OooO0oo;

    OooOO0O(OooOO0 service, oO000OOo host) {
        this.OooO = service;
        this.OooO0oo = host;
    }

    @Override
    public final void run() {
        this.OooO0oo.zzu();
        // When zzw.OooO00o() is true, this task is re-posted through zzq instead of running here.
        if (zzw.OooO00o()) {
            this.OooO0oo.zzq().OooOo0O(this);
            return;
        }
        // OooO0Oo is read before the value is reset to 0, so the retry decision uses the earlier
        // state.
        boolean retry = this.OooO.OooO0Oo();
        OooOO0.access$2300(this.OooO, 0L);
        if (retry) {
            this.OooO.OooO0O0();
        }
    }
}
