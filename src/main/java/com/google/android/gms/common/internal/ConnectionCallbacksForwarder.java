/*
 * Adapts a GoogleApiClient.ConnectionCallbacks to BaseGmsClient.BaseConnectionCallbacks by passing
 * each connect and suspend event straight through, with its bundle or cause unchanged.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 将连接回调转发给 GoogleApiClient 的回调.
 */
final class ConnectionCallbacksForwarder implements BaseGmsClient.BaseConnectionCallbacks {

    /**
     * Every forwarded call goes to this object, which the constructor stores without any checks.
     */
    private final GoogleApiClient.ConnectionCallbacks callbacks;

    ConnectionCallbacksForwarder(GoogleApiClient.ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        this.callbacks.onConnected(bundle);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        this.callbacks.onConnectionSuspended(cause);
    }
}
