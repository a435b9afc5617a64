/*
 * Stand-in for a Google Play services internal class, named UploadResultRunnable here: hands an
 * upload's outcome to its listener (posted to the measurement worker).
 */
package com.google.android.gms.measurement.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;
import java.util.Map;

final class UploadResultRunnable implements Runnable {
    private final String appId;
    private final UploadListener listener;
    private final int code;
    @Nullable
    private final Throwable error;
    @Nullable
    private final byte[] body;
    @Nullable
    private final Map<String, List<String>> headers;

    UploadResultRunnable(String appId, UploadListener listener, int code, @Nullable Throwable error,
                         @Nullable byte[] body, @Nullable Map<String, List<String>> headers) {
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
