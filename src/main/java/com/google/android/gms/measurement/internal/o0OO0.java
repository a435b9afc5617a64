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
final class o0OO0 implements Runnable {
    private final zzfq OooOOO0;
    private final String OooOO0O;
    private final URL OooO0oo;
    private final byte[] OooO;
    private final o0OO00OO OooOO0;
    private final Map<String, String> OooOO0o;

    public o0OO0(zzfq service, String appId, URL url, byte[] body, Map map, o0OO00OO listener) {
        this.OooOOO0 = service;
        // appId must be non-empty, and url and listener non-null. Body and map may be null.
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(listener);
        this.OooO0oo = url;
        this.OooO = body;
        this.OooOO0 = listener;
        this.OooOO0O = appId;
        this.OooOO0o = map;
    }

    @Override
    public final void run() {
        this.OooOOO0.OooO0Oo();
        OutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;
        Map<String, List<String>> headerFields = null;
        int responseCode = 0;
        byte[] responseBodyBytes;
        try {
            httpURLConnection = this.OooOOO0.OooOOoo(this.OooO0oo);
            Map<String, String> map = this.OooOO0o;
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Without a body, the request sends no output and only reads the response.
            if (this.OooO != null) {
                // The body is compressed first so that the fixed length and the gzip header match
                // the bytes written.
                byte[] compressed = this.OooOOO0.OooOO0o().OoooO(this.OooO);
                this.OooOOO0.zzr().Oooo0OO().OooO0O0("Uploading data. size", compressed.length);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.addRequestProperty("Content-Encoding", "gzip");
                httpURLConnection.setFixedLengthStreamingMode(compressed.length);
                httpURLConnection.connect();
                outputStream = httpURLConnection.getOutputStream();
                outputStream.write(compressed);
                outputStream.close();
                // 已关闭, 出错时无需再关闭
                outputStream = null;
            }
            responseCode = httpURLConnection.getResponseCode();
            headerFields = httpURLConnection.getHeaderFields();
            responseBodyBytes = zzfq.access$2300(this.OooOOO0, httpURLConnection);
        } catch (IOException iOException) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    this.OooOOO0.zzr().OooOoo().OooO0OO("Error closing HTTP compressed POST connection output stream. appId", zzfj.OooOo00(this.OooOO0O), closeException);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // On I/O failure the listener gets the code and headers gathered so far. If the
            // connection failed before a response, the code is 0 and the headers are null.
            this.OooOOO0.zzq().OooOo0O(new oo0ooO(this.OooOO0O, this.OooOO0, responseCode, iOException, null, headerFields));
            return;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    this.OooOOO0.zzr().OooOoo().OooO0OO("Error closing HTTP compressed POST connection output stream. appId", zzfj.OooOo00(this.OooOO0O), closeException);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // Other throwables are reported with no exception or body, and then rethrown.
            this.OooOOO0.zzq().OooOo0O(new oo0ooO(this.OooOO0O, this.OooOO0, responseCode, null, null, headerFields));
            throw th;
        }
        httpURLConnection.disconnect();
        // On success the listener gets the code, the body and the headers. The result is posted
        // through zzq.
        this.OooOOO0.zzq().OooOo0O(new oo0ooO(this.OooOO0O, this.OooOO0, responseCode, null, responseBodyBytes, headerFields));
    }
}
