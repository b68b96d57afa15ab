/*
 * Checks HttpClient2 against a LocalServer: enqueue2 runs a request asynchronously and execute
 * runs it on the calling thread, and both report through the HttpRequest callbacks. The Recorder
 * keeps the status code, body or error and counts a latch down in onFinish, so asynchronous tests
 * can wait on it. echo answers with the method, URI, X-Token header and body on one line, so a
 * single string shows what reached the server.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.http.request.HttpRequest;
import app.sdk.SdkCore;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

    /** Records what reaches the callbacks, as the app's NetworkCallback does. */
    static class Recorder extends HttpRequest {
        /**
         * Counted down only in onFinish, which runs after the response or the failure has been
         * recorded.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String body;
        Throwable error;

        Recorder(String url) {
            super(url);
        }

        @Override
        public void onResponse(Response response) {
            // The parent's handling runs first, so getBody below can read the body it stored.
            super.onResponse(response);
            code = response.code();
            body = getBody();
        }

        @Override
        public void onFailure(Throwable e) {
            // The parent records the failure first, so isSuccessful reflects it.
            super.onFailure(e);
            error = e;
        }

        @Override
        public void onFinish() {
            done.countDown();
        }
    }

    private static LocalServer.Reply echo = (e, body) -> new Object[]{200,
            (e.getRequestMethod() + " " + e.getRequestURI() + " " + e.getRequestHeaders().getFirst("X-Token")
                    + " " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)};

    @Before
    public void setUp() {
        SdkCore.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getAndPostReachTheServerAndAnswerTheCallback() throws Exception {
        try (LocalServer server = new LocalServer().on("/api", echo)) {
            Recorder get = new Recorder(server.url("/api?a=1&b=x"));
            get.addHeader("X-Token", "t1");
            HttpClient2.getInstance().enqueue2(get);
            // The latch is the only sign that the asynchronous call has finished; without it the
            // fields could still be empty.
            assertTrue(get.done.await(10, TimeUnit.SECONDS));
            assertEquals(200, get.code);
            assertEquals("GET /api?a=1&b=x t1 ", get.body);
            assertTrue(get.isSuccessful());

            Recorder post = new Recorder(server.url("/api"));
            post.addHeader("X-Token", "t2");
            post.setBody("application/json", "{\"k\":1}");
            // execute returns only after the callbacks have run, so the body can be read without
            // waiting on the latch.
            HttpClient2.getInstance().execute(post);
            assertEquals("POST /api t2 {\"k\":1}", post.body);
            assertNull(post.error);
        }
    }

    @Test
    public void httpErrorAndRefusedConnectionReachTheErrorCallback() throws Exception {
        try (LocalServer server = new LocalServer()) {
            Recorder missing = new Recorder(server.url("/none"));
            HttpClient2.getInstance().execute(missing);
            // A 404 is reported through onFailure as an HttpException that carries the status
            // code.
            assertEquals(404, ((HttpRequest.HttpException) missing.error).code);
        }
        int port;
        // Takes a free port and closes the socket at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder refused = new Recorder("http://127.0.0.1:" + port + "/api");
        HttpClient2.getInstance().enqueue2(refused);
        assertTrue(refused.done.await(10, TimeUnit.SECONDS));
        // A refused connection reaches onFailure with the socket's ConnectException, not an
        // HttpException.
        assertTrue(refused.error instanceof ConnectException);
        assertTrue(!refused.isSuccessful());
    }
}
