/*
 * A JUnit rule that gives each test its own temporary folder, starts StubAdServer on it before the
 * test, and stops the server and deletes the folder afterwards. While a test runs, answer and file
 * write the files the server sends back, and requests reads back what the server received. await
 * and awaitRequest pump the Robolectric main looper until a condition holds. The fields are only
 * set in before, so answer, file, requests and awaitRequest may only be called while a test is
 * running.
 */
package com.lorrera;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adserver.StubAdServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the stub ad server on a fresh data folder for one test, with the SDK pointed at it.
 */
public class AdServerRule extends ExternalResource {
    /**
     * The folder is created in before rather than used as its own rule, so the server always
     * starts on an existing root and is stopped before that root is deleted.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    public StubAdServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = StubAdServer.start(folder.getRoot());
        server.pointSdkHere();
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    /**
     * The answer for a path, or for one zone of it ("/sortlist/v3/sdk", "unit-1").
     */
    public void answer(String path, String zone, String json) throws Exception {
        // With a zone, the answer goes in a folder named by the path: ("/sortlist/v3/sdk",
        // "banner-1") writes <root>/sortlist/v3/sdk/banner-1.json, and a null zone with
        // "/v2/dsp/advert" writes <root>/v2/dsp/advert.json. Files.write replaces an existing
        // file, so a test can change a zone's answer partway through.
        File file = zone == null ? new File(folder.getRoot(), path + ".json")
                : new File(new File(folder.getRoot(), path), zone + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A file the server sends as it is, such as an image ("/img/ad.png").
     */
    public void file(String path, byte[] content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    public List<String> requests() {
        return server.requests();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds, for at
     * most five seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper clock by 10 ms and also sleeps 10 ms of real time, so both
        // posted delays and work on other threads can progress. The deadline is checked before
        // each idle, so a condition that already holds never idles inside the loop.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last idle runs anything that was posted while the condition was becoming true, such
        // as listener calls queued behind it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits for a request whose line starts with the given text ("GET /imp/sdk") and holds all
     * the parts given.
     */
    public String awaitRequest(String start, String... parts) throws InterruptedException {
        // A one-element array lets the lambda hand out the line it matched; found[0] stays null
        // only when await throws.
        String[] found = new String[1];
        await(() -> {
            for (String request : requests()) {
                // Every given part must appear in the line; with no parts, allMatch on an empty
                // stream is true, so the start alone decides.
                if (request.startsWith(start) && java.util.Arrays.stream(parts).allMatch(request::contains)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
