/*
 * Stand-in for a Google Play services internal class, named MeasurementComponent here: a part of
 * the measurement service, reaching its host's context, worker and logger.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

class MeasurementComponent {
    final zzgq host;

    MeasurementComponent(zzgq host) {
        this.host = host;
    }

    /** The host's context. */
    final Context zzu() {
        return host.context;
    }

    /** The worker that runs the service's work in order. */
    final zzgg zzq() {
        return host.worker;
    }

    /** The service's logger. */
    final zzfj zzr() {
        return host.logger;
    }
}
