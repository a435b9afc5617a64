/*
 * Stand-in for a Google Play services internal class (common.internal.OooOOO0): the service
 * supervisor's state, with the connection records by key, the handler running the idle-unbind and
 * bind-timeout messages, the context that binds, the connection tracker and the bind timeout.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.stats.ConnectionTracker;

import java.util.HashMap;

final class OooOOO0 extends GmsClientSupervisor {
    /** Connection records by key; also the lock of every record change. */
    final HashMap<GmsClientSupervisor.zza, zzj> OooO0Oo = new HashMap<>();
    final Context OooO0o0;
    final Handler OooO0o;
    final ConnectionTracker OooO0oO = new ConnectionTracker();
    /** How long a bind may wait for its connection callback, in milliseconds. */
    final long OooO;

    OooOOO0(Context context, long bindTimeoutMillis) {
        this.OooO0o0 = context;
        this.OooO0o = new Handler(context.getMainLooper(), new OooOOO(this));
        this.OooO = bindTimeoutMillis;
    }
}
