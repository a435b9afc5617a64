/*
 * Stand-in for a Google Play services internal interface, named UploadListener here: told the
 * outcome of an upload.
 */
package com.google.android.gms.measurement.internal;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

interface UploadListener {
    /** The response code (0 when none came), the failure, the body and the headers. */
    void onUploadResult(String appId, int code, @Nullable Throwable error, @Nullable byte[] body,
                        @Nullable Map<String, List<String>> headers);
}
