package app.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {

    @Test
    public void patchCheckTellsTheListener() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> error = new AtomicReference<>();
        try {
            PatchManager.instance.createLoaders(RuntimeEnvironment.getApplication());
            PatchManager.instance.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());
            PatchManager.instance.setListener(new PatchListener() {
                @Override
                public void onSuccess() {
                    done.countDown();
                }

                @Override
                public void onError(Throwable th) {
                    error.set(th);
                    done.countDown();
                }

                @Override
                public void onFinish() {
                    done.countDown();
                }
            });
            PatchManager.instance.start();
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        // The patch info URL format is erased in the first commit (PatchApiUrls), so the URL is empty, no request
        // reaches the server, and the check ends in onError.
        assertTrue(String.valueOf(error.get()), error.get() instanceof java.net.MalformedURLException);
        assertEquals(0, requests.get());
    }
}
