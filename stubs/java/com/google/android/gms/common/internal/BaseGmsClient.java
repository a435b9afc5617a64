/*
 * Stand-in for Google Play services' com.google.android.gms.common.internal.BaseGmsClient: only
 * the callback interfaces of a client bound to a Google service.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

public abstract class BaseGmsClient {

    /** Told when the client connects or its connection is suspended. */
    public interface BaseConnectionCallbacks {
        void onConnected(@Nullable Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when the client fails to connect. */
    public interface BaseOnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }
}
