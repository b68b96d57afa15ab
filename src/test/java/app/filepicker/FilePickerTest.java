/*
 * Checks that FilePicker posts a file to the yhp/file/new path under serverRoot with the given
 * Authorization value and reports progress, and that the server's answer reaches the listener's
 * success or failure callback. upload points serverRoot at a LocalServer, starts the upload and
 * polls the main looper until the Recorder holds a result. A test fails if no result arrives
 * within ten seconds.
 */
package app.filepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.net.http.LocalServer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /**
     * Keeps each callback as one string, so a test can assert the exact status and body in the
     * order they came in.
     */
    static class Recorder extends LoggingUploadListener {
        final List<String> results = new ArrayList<>();
        final List<String> progress = new ArrayList<>();

        @Override
        public void onSuccess(int statusCode, String result) {
            results.add(statusCode + " " + result);
        }

        @Override
        public void onFailure(int statusCode, String responseBody) {
            results.add("failed " + statusCode + " " + responseBody);
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            progress.add(bytesWritten + "/" + totalSize);
        }
    }

    private Recorder upload(LocalServer server, byte[] file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // serverRoot is static, so it is set again before every upload to point at that test's
        // server.
        FilePicker.serverRoot = server.url("/");
        Recorder listener = new Recorder();
        new FilePicker("yhp").upload(app, "auth-1", new ByteArrayInputStream(file), file.length, listener);
        long deadline = System.currentTimeMillis() + 10000;
        // The callbacks are posted to the main looper, so it is idled on each pass; on timeout the
        // list stays empty and get(0) in the test throws.
        while (listener.results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return listener;
    }

    @Test
    public void aFileIsPostedWithProgressAndTheAnswerReachesTheListener() throws Exception {
        byte[] file = new byte[10000];
        // A non-zero last byte makes the body comparison prove the whole 10000 bytes arrived, not
        // just a zeroed buffer of the right size.
        file[9999] = 7;
        try (LocalServer server = new LocalServer().on("/yhp/file/new/", 200,
                "{\"url\":\"http://127.0.0.1/f/1.jpg\"}".getBytes(StandardCharsets.UTF_8))) {
            Recorder listener = upload(server, file);

            assertEquals("200 http://127.0.0.1/f/1.jpg", listener.results.get(0));
            LocalServer.Hit hit = server.hits.get(0);
            assertEquals("POST", hit.method);
            assertEquals("auth-1", hit.headers.get("Authorization").get(0));
            assertArrayEquals(file, hit.body);
            // The progress list is the failure message, so a missing final 10000/10000 entry shows
            // which steps did arrive.
            assertTrue(listener.progress.toString(), listener.progress.contains("10000/10000"));
        }
    }

    @Test
    public void aRefusedUploadReachesTheFailurePath() throws Exception {
        try (LocalServer server = new LocalServer().on("/yhp/file/new/", 403,
                "denied".getBytes(StandardCharsets.UTF_8))) {
            Recorder listener = upload(server, new byte[10]);
            // A 403 answer reaches onFailure with its status code and the server's body.
            assertTrue(listener.results.get(0), listener.results.get(0).startsWith("failed 403"));
        }
    }
}
