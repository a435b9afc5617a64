/*
 * Stand-in for a Google Play services internal class (measurement.internal.oO000OOo): a part of
 * the measurement service, reaching its host's context, worker and logger.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

class oO000OOo {
    final zzgq OooO00o;

    oO000OOo(zzgq host) {
        this.OooO00o = host;
    }

    /** The host's context. */
    final Context zzu() {
        return OooO00o.context;
    }

    /** The worker that runs the service's work in order. */
    final zzgg zzq() {
        return OooO00o.worker;
    }

    /** The service's logger. */
    final zzfj zzr() {
        return OooO00o.logger;
    }
}
