/*
 * Stand-in for Google Play services' com.google.android.gms.common.stats.ConnectionTracker: binds
 * and unbinds services through a Context on behalf of a caller.
 */
package com.google.android.gms.common.stats;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ConnectionTracker {

    /** Binds the service for the named caller; tells whether the bind call succeeded. */
    public final boolean bindService(Context context, String caller, Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    /** Unbinds; throws IllegalArgumentException when the connection is not bound. */
    public final void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }
}
