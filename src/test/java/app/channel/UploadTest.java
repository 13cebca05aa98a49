/*
 * Tests the upload path and the event-store tasks. A local HTTP server on a free port records each
 * request's method, headers and gunzipped body. It answers by path: /ok with a gzipped wait time,
 * /moved with a redirect, and any other path with 500. upload sends a LogBatch through CctBackend,
 * and the tests read the returned HttpResponse. The last two tests seed an EventStore database and
 * run the tasks that reset metrics and schedule pending uploads.
 */
package app.channel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import channels.MessageChannel;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import events.TransportContext;
import functions.ValueCallback;
import java.io.OutputStream;
import java.net.*;
import java.util.*;
import java.util.zip.*;
import logs.LogBatch;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import persistence.EventStore;
import shared.DataHolder;
import transport.CctBackend;
import transport.HttpResponse;
import upload.Uploader;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private HttpServer server;
    private String base;
    /**
     * These are volatile because the server handler writes them on its own thread and the test
     * reads them after upload returns.
     */
    private volatile String method, body;
    private volatile Headers headers;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            headers = ex.getRequestHeaders();
            // Every request body is read as gzip.
            body = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes(), UTF_8);
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ok")) {
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
                ex.sendResponseHeaders(200, 0);
                try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
                    // The wait time is sent compressed and as a JSON string, yet it must still be
                    // read as 3000.
                    out.write("{\"nextRequestWaitMillis\":\"3000\"}".getBytes(UTF_8));
                }
            } else if (path.equals("/moved")) {
                ex.getResponseHeaders().add("Location", "http://127.0.0.1:1/next");
                // A length of -1 means the response has no body.
                ex.sendResponseHeaders(302, -1);
            } else {
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static HttpResponse upload(String url, Object... events) throws Exception {
        // Uses a read timeout of 5000 ms; the URL, the batch and the API key travel together in
        // one ChannelHost.
        return new PlatformHandler(0, new CctBackend(5000))
                .upload(new ChannelHost(new URL(url), new LogBatch(Arrays.asList(events)), "key-1"));
    }

    @Test
    public void uploadPostsGzipJsonAndReadsWaitTime() throws Exception {
        HttpResponse r = upload(base + "/ok", Collections.singletonMap("id", 1), Collections.singletonMap("name", "b"));
        assertEquals("POST", method);
        assertEquals("gzip", headers.getFirst("Content-Encoding"));
        assertEquals("application/json", headers.getFirst("Content-Type"));
        assertEquals("key-1", headers.getFirst("X-Goog-Api-Key"));
        // Each event is encoded as given, inside the events array.
        assertEquals("{\"events\":[{\"id\":1},{\"name\":\"b\"}]}", body);
        // A 200 response has no redirect, and the wait time string is read as the number 3000.
        assertEquals("200 null 3000", r.code + " " + r.redirect + " " + r.waitMillis);
    }

    @Test
    public void uploadReportsRedirectErrorsAndFailures() throws Exception {
        HttpResponse r = upload(base + "/moved", 1);
        // A 302 response returns the Location URL and a wait of 0.
        assertEquals("302 http://127.0.0.1:1/next 0", r.code + " " + r.redirect + " " + r.waitMillis);
        r = upload(base + "/fail", 1);
        assertEquals("500 null 0", r.code + " " + r.redirect + " " + r.waitMillis);
        int port;
        // The socket is closed before use, so nothing listens on that port and the connection
        // fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A failed connection is reported as code 500, the same as a server error.
        assertEquals(500, upload("http://127.0.0.1:" + port + "/", 1).code);
        // An object with no encoder hits CctBackend's fallback and is reported as 400.
        assertEquals(400, upload(base + "/ok", new Object()).code);
    }

    @Test
    public void metricsResetClearsDroppedRowsAndStampsTime() {
        EventStore store = new EventStore(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = store.getDatabase();
        // Two dropped-count rows and a zero stamp, so the reset must empty the table and move the
        // stamp.
        db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?), (?, ?)", new Object[] {"a", 3, "b", 1});
        db.execSQL("UPDATE global_log_event_state SET last_metrics_upload_ms = ?", new Object[] {0});
        long before = System.currentTimeMillis();
        // PlatformHandler kind 6 with the Uploader runs the metrics reset.
        new PlatformHandler(6, new Uploader(store)).runTask();
        long after = System.currentTimeMillis();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        long stamp = DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null);
        // The stamp must come from the clock during runTask, between the two readings.
        assertTrue(before <= stamp && stamp <= after);
        store.close();
    }

    @Test
    public void pendingUploadsScheduleEachContextWithEventsOnce() {
        EventStore store = new EventStore(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = store.getDatabase();
        // Context A has priority 0 and no extras, B has priority 2 with extras text, and C has
        // priority 1 and gets no events.
        db.execSQL("INSERT INTO transport_contexts VALUES (?, ?, ?, NULL), (?, ?, ?, ?), (?, ?, ?, NULL)",
                new Object[] {1, "A", 0, 2, "B", 2, "AQI=", 3, "C", 1});
        // Two events go to A and one to B, while C gets none.
        db.execSQL("INSERT INTO events (context_id) VALUES (?), (?), (?)", new Object[] {1, 1, 2});
        List<Object> received = new ArrayList<>();
        ChannelHost scheduler = new ChannelHost(new Handler(Looper.getMainLooper()), (ValueCallback) received::add, new HashSet());
        PlatformHandler task = new PlatformHandler(0, new MessageChannel(store, "uploads", null, scheduler));
        task.runTask();
        // A second run must not schedule the same contexts again.
        task.runTask();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<>();
        for (Object o : received) {
            TransportContext c = (TransportContext) ((DataHolder) o).value;
            seen.add(c.backendName + " " + Arrays.toString(c.extras) + " " + c.priority + " " + ((DataHolder) o).data);
        }
        // Sorting makes the check independent of the order in which uploads were scheduled.
        Collections.sort(seen);
        // Only contexts with events appear, once each. The priority ordinals read back as DEFAULT
        // and HIGHEST, the extras text reads back as the bytes [1, 2], and data is 1.
        assertEquals(Arrays.asList("A null DEFAULT 1", "B [1, 2] HIGHEST 1"), seen);
        store.close();
    }
}
