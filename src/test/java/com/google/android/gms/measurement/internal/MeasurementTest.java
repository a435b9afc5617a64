/*
 * Robolectric tests of GzipUploadRunnable against a local HTTP server, and of
 * PersistedLogRunnable. A successful upload gzips the body and reports code, null error, response
 * body and headers, and a 500 reports an IOException. A log line is written locally until the
 * persisted config is initialized, and after that it is stored in preferences and cut to 1024
 * characters.
 */
package com.google.android.gms.measurement.internal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.util.Log;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final zzgq host = new zzgq(RuntimeEnvironment.getApplication(), new zzgq.Config(true, 42));
    private final LinkedBlockingQueue<List<Object>> results = new LinkedBlockingQueue<>();

    /** Uploads off the main thread, as required. */
    private List<Object> upload(HttpServer server, String path) throws Exception {
        // Points at the server's loopback host and chosen port.
        URL url = new URL("http", server.getAddress().getHostString(), server.getAddress().getPort(), path);
        Thread thread = new Thread(new GzipUploadRunnable(new zzfq(host), "app-1", url, "events".getBytes(UTF_8), null,
                (appId, code, error, body, headers) -> results.add(Arrays.asList(code, error, body, headers))));
        thread.start();
        thread.join();
        // Waits up to 10 seconds and gives null if no result arrived.
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void uploadPostsGzipAndReportsTheResponseOrAFailure() throws Exception {
        String[] received = new String[1];
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The server records the Content-Encoding header and the gunzipped body, so "gzip
            // events" shows the body was compressed.
            received[0] = exchange.getRequestHeaders().getFirst("Content-Encoding") + " " + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), UTF_8);
            exchange.getResponseHeaders().add("Etag", "v1");
            // The path /fail answers 500 and any other path answers 200, each with the 2-byte body
            // "ok".
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, 2);
            exchange.getResponseBody().write("ok".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        try {
            List<Object> result = upload(server, "/upload");
            assertEquals("gzip events", received[0]);
            assertEquals(Arrays.asList(200, null), result.subList(0, 2));
            assertEquals("ok", new String((byte[]) result.get(2), UTF_8));
            // Response headers arrive as a map from name to a list of values.
            assertEquals(List.of("v1"), ((Map<?, ?>) result.get(3)).get("Etag"));

            result = upload(server, "/fail");
            assertEquals(500, result.get(0));
            assertTrue(result.get(1) instanceof IOException);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loggingPersistsWhenTheConfigIsReadyElseLogsLocally() {
        Runnable logging = new PersistedLogRunnable(host.logger, Log.ERROR, "Upload failed", zzfj.wrapAppId("app-1"), 503, null);
        logging.run();
        ShadowLog.LogItem local = ShadowLog.getLogsForTag("Measurement").get(0);
        // Before initialization nothing is stored, and an error line goes to the local log under
        // tag "Measurement".
        assertEquals(Log.ERROR + " Persisted config not initialized. Not logging error/warn", local.type + " " + local.msg);

        host.getPersistedConfig().initialize();
        logging.run();
        // The wrapped app id appears as "?", 503 as itself, and the null third argument is left
        // out.
        assertEquals("2EC42:Upload failed: ?, 503",
                host.context.getSharedPreferences(PersistedConfig.PREFERENCES, 0).getString("health_monitor:value", null));

        String payload = "x".repeat(1508);
        new PersistedLogRunnable(host.logger, Log.ERROR, "Bad payload", payload, null, null).run();
        // A 1508-character payload makes the stored line longer than 1024 characters, so it is cut
        // to its first 1024.
        assertEquals(("2EC42:Bad payload: " + payload).substring(0, 1024),
                host.context.getSharedPreferences(PersistedConfig.PREFERENCES, 0).getString("health_monitor:value", null));
    }
}
