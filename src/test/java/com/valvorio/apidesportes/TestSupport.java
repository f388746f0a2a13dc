package com.valvorio.apidesportes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravaren.uni.retro.ZeusRetroUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import protect.strings.runtime.core.cipher.decoder.StringDecoder;

/**
 * The catalog server's part on 127.0.0.1:8123 (stubs/catalog.json and its logo), and view lookups.
 */
public final class TestSupport {

    /**
     * Response bodies keyed by request path; a path absent here is answered with an empty body.
     */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    public static final AtomicInteger REQUESTS = new AtomicInteger();
    /**
     * Status code sent with every response; serveCatalog resets it to 200, and a test can set 500
     * to make the next load fail.
     */
    public static volatile int status;
    private static HttpServer server;

    private TestSupport() {}

    /** Serves the catalog during each test and points the catalog setting at it, as the Config dialog does. */
    public static ExternalResource catalogServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                serveCatalog();
            }

            @Override
            protected void after() {
                // A delay of 0 stops the server at once, without waiting for exchanges still in
                // progress.
                server.stop(0);
            }
        };
    }

    private static void serveCatalog() throws Exception {
        FILES.put("/catalog.json", Files.readAllBytes(Paths.get("stubs/catalog.json")));
        FILES.put("/logo.png", Files.readAllBytes(Paths.get("stubs/logo.png")));
        REQUESTS.set(0);
        status = 200;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8123), 0);
        server.createContext("/", exchange -> {
            REQUESTS.incrementAndGet();
            byte[] body = FILES.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
            // A length of -1 tells HttpServer there is no body, so /missing.json with status 500
            // sends headers only; any other length sends exactly those bytes.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Saved last, so the app only gets the address once the server is already listening.
        setCatalogUrl(url("/catalog.json"));
    }

    public static String url(String path) {
        return "http://127.0.0.1:8123" + path;
    }

    public static void setCatalogUrl(String url) {
        // The settings key comes from StringDecoder.decode; the map holds just that one entry.
        ZeusRetroUrls.saveFromSettingsMap(Collections.singletonMap(
                StringDecoder.decode("ScKit-4bbb4947b827d08c25837224fc17d8df", "ScKit-741e817486b2cd94"), url));
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any pause, so one that already holds returns at once
        // without idling the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round sleeps 10 ms of real time so the server thread can answer, then advances
            // the paused main looper by 10 ms so posted and delayed tasks run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The visible views under root, root first. */
    public static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with its whole subtree, even if some
        // children are visible.
        if (root.getVisibility() == View.VISIBLE) {
            out.add(root);
            // Depth-first pre-order: each child's full subtree is added before the next child.
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** The visible text view under root that shows text, or null. */
    public static TextView find(View root, String text) {
        for (View view : views(root)) {
            // Exact, case-sensitive match; the first hit in pre-order wins.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        return null;
    }
}
