/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzfq): the measurement
 * network client, opening HTTP connections and compressing and reading their payloads.
 */
package com.google.android.gms.measurement.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPOutputStream;

final class zzfq extends MeasurementComponent {
    private final Payloads payloads = new Payloads();

    zzfq(zzgq host) {
        super(host);
    }

    /** Checks the call runs off the main thread, as network I/O must. */
    void checkNotMainThread() {
        if (zzw.isMainThread()) {
            throw new IllegalStateException("Network I/O called on the main thread");
        }
    }

    /** Opens an uncached HTTP connection to the url that does not follow redirects. */
    HttpURLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Failed to obtain HTTP connection");
        }
        connection.setDefaultUseCaches(false);
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(61000);
        ((HttpURLConnection) connection).setInstanceFollowRedirects(false);
        connection.setDoInput(true);
        return (HttpURLConnection) connection;
    }

    Payloads getPayloads() {
        return payloads;
    }

    /** Reads the response body of the connection. */
    static byte[] readResponseBody(zzfq network, HttpURLConnection connection) throws IOException {
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int read; (read = input.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
            return body.toByteArray();
        }
    }

    static final class Payloads {
        /** Gzips the data. */
        byte[] gzip(byte[] data) throws IOException {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(compressed)) {
                gzip.write(data);
            }
            return compressed.toByteArray();
        }
    }
}
