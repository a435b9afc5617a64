/*
 * Sends an optional body over HTTP from a worker thread and hands the outcome to an
 * UploadListener. The body is gzip-compressed and streamed with a fixed length, and then the
 * response code, header fields and body are read. Each path after the thread check ends by posting
 * an UploadResultRunnable through network.zzq(). On success it carries the response bytes, on
 * IOException it carries the exception, and on any other Throwable it carries neither, and the
 * throwable is then rethrown.
 */
package com.google.android.gms.measurement.internal;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.internal.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

@WorkerThread
final class GzipUploadRunnable implements Runnable {
    private final zzfq network;
    private final String appId;
    private final URL url;
    private final byte[] body;
    private final UploadListener listener;
    private final Map<String, String> requestHeaders;

    public GzipUploadRunnable(zzfq network, String appId, URL url, byte[] body, Map requestHeaders, UploadListener listener) {
        this.network = network;
        // appId must be non-empty, and url and listener non-null. Body and headers may be null.
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(listener);
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.appId = appId;
        this.requestHeaders = requestHeaders;
    }

    @Override
    public final void run() {
        this.network.checkNotMainThread();
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        Map<String, List<String>> headerFields = null;
        // This stays 0 when a failure happens before getResponseCode returns, so the listener then
        // sees 0 together with the exception.
        int responseCode = 0;
        byte[] responseBodyBytes;
        try {
            httpURLConnection = this.network.openConnection(this.url);
            // Null headers add nothing. Each entry is added rather than set, so values already
            // present for the same key are not replaced.
            if (this.requestHeaders != null) {
                for (Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
                    httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Without a body nothing is written, and the request goes straight to reading the
            // response.
            if (this.body != null) {
                byte[] compressed = this.network.getPayloads().gzip(this.body);
                this.network.zzr().verbose().log("Uploading data. size", compressed.length);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.addRequestProperty("Content-Encoding", "gzip");
                // Fixed-length mode uses the compressed size, so the declared length matches the
                // gzip bytes, not the original body.
                httpURLConnection.setFixedLengthStreamingMode(compressed.length);
                httpURLConnection.connect();
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(compressed);
                outputStream.close();
                // 已关闭, 出错时无需再关闭
                outputStream = null;
            }
            // When no body was sent, connect was never called, so getResponseCode opens the
            // connection itself.
            responseCode = httpURLConnection.getResponseCode();
            headerFields = httpURLConnection.getHeaderFields();
            responseBodyBytes = zzfq.readResponseBody(this.network, httpURLConnection);
        } catch (IOException iOException) {
            // This is non-null only if writing or closing the stream threw. A close error is
            // logged, not thrown, so the result is still posted.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    this.network.zzr().error().log("Error closing HTTP compressed POST connection output stream. appId", zzfj.wrapAppId(this.appId), closeException);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // responseCode and headerFields hold whatever was read before the failure, which may
            // still be 0 and null.
            this.network.zzq().post(new UploadResultRunnable(this.appId, this.listener, responseCode, iOException, null, headerFields));
            return;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    this.network.zzr().error().log("Error closing HTTP compressed POST connection output stream. appId", zzfj.wrapAppId(this.appId), closeException);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // A result with no exception and no body is posted before rethrowing, so the listener
            // hears about the attempt even on unchecked failures.
            this.network.zzq().post(new UploadResultRunnable(this.appId, this.listener, responseCode, null, null, headerFields));
            throw th;
        }
        // This is reached only after every read succeeded. The connection is released before the
        // result carrying the response bytes is posted.
        httpURLConnection.disconnect();
        this.network.zzq().post(new UploadResultRunnable(this.appId, this.listener, responseCode, null, responseBodyBytes, headerFields));
    }
}
