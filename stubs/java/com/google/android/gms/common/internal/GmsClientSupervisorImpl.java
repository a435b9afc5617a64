/*
 * Stand-in for a Google Play services internal class, named GmsClientSupervisorImpl here: the
 * service supervisor's state, with the connection records by key, the handler running the
 * idle-unbind and bind-timeout messages, the context that binds, the connection tracker and the
 * bind timeout.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.stats.ConnectionTracker;

import java.util.HashMap;

final class GmsClientSupervisorImpl extends GmsClientSupervisor {
    /** Connection records by key; also the lock of every record change. */
    final HashMap<GmsClientSupervisor.zza, zzj> records = new HashMap<>();
    final Context context;
    final Handler handler;
    final ConnectionTracker connectionTracker = new ConnectionTracker();
    /** How long a bind may wait for its connection callback, in milliseconds. */
    final long bindTimeoutMillis;

    GmsClientSupervisorImpl(Context context, long bindTimeoutMillis) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper(), new SupervisorHandlerCallback(this));
        this.bindTimeoutMillis = bindTimeoutMillis;
    }
}
