/*
 * Adapts a GoogleApiClient.OnConnectionFailedListener to
 * BaseGmsClient.BaseOnConnectionFailedListener by handing each ConnectionResult to the wrapped
 * listener as it arrives.
 */
package com.google.android.gms.common.internal;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 将连接失败回调转发给监听器.
 */
final class ConnectionFailedListenerForwarder implements BaseGmsClient.BaseOnConnectionFailedListener {

    private final GoogleApiClient.OnConnectionFailedListener listener;

    ConnectionFailedListenerForwarder(GoogleApiClient.OnConnectionFailedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Nothing is filtered or copied, so the listener receives the same result object.
        this.listener.onConnectionFailed(connectionResult);
    }
}
