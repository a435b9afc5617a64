/*
 * Stand-in for a Google Play services internal class (measurement.internal.oo0ooO): hands an
 * upload's outcome to its listener (posted to the measurement worker).
 */
package com.google.android.gms.measurement.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;
import java.util.Map;

final class oo0ooO implements Runnable {
    private final String appId;
    private final o0OO00OO listener;
    private final int code;
    @Nullable
    private final Throwable error;
    @Nullable
    private final byte[] body;
    @Nullable
    private final Map<String, List<String>> headers;

    oo0ooO(String appId, o0OO00OO listener, int code, @Nullable Throwable error, @Nullable byte[] body,
           @Nullable Map<String, List<String>> headers) {
        this.appId = appId;
        this.listener = Preconditions.checkNotNull(listener);
        this.code = code;
        this.error = error;
        this.body = body;
        this.headers = headers;
    }

    @Override
    public void run() {
        listener.onUploadResult(appId, code, error, body, headers);
    }
}
