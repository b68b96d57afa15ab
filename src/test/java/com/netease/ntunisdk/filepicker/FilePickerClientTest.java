/*
 * Uploads through FilePickerClient to a LocalServer and checks both sides: the calls the caller's
 * handler receives, in order, and the request the server saw. The client's calls arrive through
 * the main looper, so each test waits through Calls.awaitEnd. Both the text upload and the upload
 * by Uri send the content followed by CRLF, while progress counts only the content.
 */
package com.netease.ntunisdk.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import app.net.http.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePickerClientTest {

    /** Records the calls a caller's handler gets, in order. */
    private static class Calls implements FilePickerUploadResponseHandler {
        final List<String> seen = new ArrayList<>();

        public void onProgress(long wrote, long total) { seen.add("progress " + wrote + "/" + total); }

        public void onSuccess(int statusCode, String fileUrl) { seen.add("success " + statusCode + " " + fileUrl); }

        public void onFailure(int statusCode, String errorMessage) { seen.add("failure " + statusCode); }

        /** Runs the main looper, where the client posts its calls, until success or failure. */
        List<String> awaitEnd() throws InterruptedException {
            // Gives up after 5 s and returns what it has, so a hang shows as a mismatching list
            // instead of a stuck test.
            long deadline = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                String last = seen.isEmpty() ? "" : seen.get(seen.size() - 1);
                if (last.startsWith("success") || last.startsWith("failure")) break;
                // Leaves real time for the upload to move on before the looper runs again.
                Thread.sleep(20);
            }
            return seen;
        }
    }

    /**
     * Replies 200 with a JSON url, which the client passes to onSuccess as the file URL.
     */
    private static final LocalServer.Reply STORE = (e, body) -> new Object[]{200,
            "{\"url\":\"https://files.test/f1\"}".getBytes(StandardCharsets.UTF_8)};

    @Test
    public void uploadsTextWithTheSecretAndReportsTheFileUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer().on("/upload", STORE)) {
            Calls calls = new Calls();
            new FilePickerClient("proj", server.url("/upload")).upload(app, "token-1", "hello", calls);

            // One progress call counts the 5 bytes of "hello", then success follows; the CRLF the
            // body gains is not counted.
            assertEquals(List.of("progress 5/5", "success 200 https://files.test/f1"), calls.awaitEnd());
            LocalServer.Hit hit = server.hits.get(0);
            assertEquals("POST", hit.method);
            // The token goes into Authorization unchanged, with no scheme prefix.
            assertEquals("token-1", hit.headers.get("Authorization").get(0));
            assertEquals("hello\r\n", new String(hit.body, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void uploadsAFileByItsUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "pick.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        try (LocalServer server = new LocalServer().on("/upload", STORE)) {
            Calls calls = new Calls();
            new FilePickerClient("proj", false, server.url("/upload"))
                    .upload(app, "token-2", Uri.fromFile(file), file, calls);

            // "abc" is 3 bytes, so progress is 3/3, and the body again ends in CRLF.
            assertEquals(List.of("progress 3/3", "success 200 https://files.test/f1"), calls.awaitEnd());
            assertEquals("abc\r\n", new String(server.hits.get(0).body, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aRefusedUploadOrAReplyWithoutUrlFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer().on("/denied", 403, "no".getBytes(StandardCharsets.UTF_8))
                .on("/nourl", 200, "{}".getBytes(StandardCharsets.UTF_8))) {
            Calls refused = new Calls();
            new FilePickerClient("proj", server.url("/denied")).upload(app, "bad", "x", refused);
            // A refusing status is passed to onFailure as the server sent it.
            assertTrue(refused.awaitEnd().contains("failure 403"));

            Calls noUrl = new Calls();
            new FilePickerClient("proj", server.url("/nourl")).upload(app, "t", "x", noUrl);
            // A 200 reply without a url still fails, with -1 as the status.
            assertTrue(noUrl.awaitEnd().contains("failure -1"));
        }
    }
}
