/*
 * Runs DownloadManager against a LocalServer and checks the final state, the saved bytes, progress
 * reports and that a duplicate task does not fetch again. run registers a progress listener and a
 * finish listener for the task, enqueues it, runs a hook while the download may still be in flight
 * and waits up to 15 seconds. The finish listener releases the wait only on SUCCESS or ERROR and
 * hands out the task it was given.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.net.http.LocalServer;
import app.sdk.SdkCore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkCore.init(app);
    }

    /** Waits for the task's final state and the progress reports that lead to it. */
    private DownloadTask run(DownloadTask task, List<Integer> progress, Runnable afterEnqueue) throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        // A one-element array lets the lambda pass the final task out, since captured locals must
        // be effectively final.
        DownloadTask[] last = new DownloadTask[1];
        DownloadManager manager = DownloadManager.getInstance();
        manager.addTaskProgressListener(task, t -> progress.add(t.progress));
        manager.addTaskFinishListener(task, t -> {
            // Finish calls in other states are ignored, so only an end state releases the latch.
            if (t.state == DownloadState.SUCCESS || t.state == DownloadState.ERROR) {
                last[0] = t;
                finished.countDown();
            }
        });
        manager.enqueue(task);
        afterEnqueue.run();
        assertTrue(finished.await(15, TimeUnit.SECONDS));
        return last[0];
    }

    @Test
    public void aUrlIsSavedWithProgressAndStartedOnce() throws Exception {
        // 40 KiB of a repeating pattern: the byte cast makes i cycle through 0 to 127, then -128
        // to -1, so a shifted or missing chunk changes the content.
        byte[] data = new byte[40 * 1024];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        CountDownLatch release = new CountDownLatch(1);
        // The handler blocks until release, keeping the first download in flight while the hook
        // enqueues a second task for the same path and URL.
        try (LocalServer server = new LocalServer().on("/yhp.apk", (e, b) -> {
            release.await(10, TimeUnit.SECONDS);
            return new Object[]{200, data};
        })) {
            File target = new File(app.getFilesDir(), "apk/yhp.apk");
            DownloadTask task = DownloadTask.create(target.getPath(), server.url("/yhp.apk"));
            List<Integer> progress = new CopyOnWriteArrayList<>();
            DownloadTask done = run(task, progress, () -> {
                DownloadManager.getInstance().enqueue(DownloadTask.create(target.getPath(), server.url("/yhp.apk")));
                // isQueued is checked before release, while the first task can only still be
                // active.
                assertTrue(DownloadManager.getInstance().isQueued(task));
                release.countDown();
            });

            assertEquals(DownloadState.SUCCESS, done.state);
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            // The last progress report may arrive after the finish callback, so the test polls up
            // to 5 seconds for 100.
            long deadline = System.currentTimeMillis() + 5000;
            while (!progress.contains(100) && System.currentTimeMillis() < deadline) Thread.sleep(20);
            assertTrue(progress.contains(100));
            // One hit shows the second task for the same target and URL did not start another
            // request.
            assertEquals(1, server.count("/yhp.apk"));
        }
    }

    @Test
    public void anHttpErrorEndsInTheFailedState() throws Exception {
        try (LocalServer server = new LocalServer()) {
            File target = new File(app.getFilesDir(), "apk/missing.apk");
            // The server has no handler for /missing.apk; the task must end in ERROR with 404 in
            // its message and leave no file at the target.
            DownloadTask done = run(DownloadTask.create(target.getPath(), server.url("/missing.apk")),
                    new CopyOnWriteArrayList<>(), () -> { });

            assertEquals(DownloadState.ERROR, done.state);
            assertTrue(done.message, done.message.contains("404"));
            assertTrue(!target.exists());
        }
    }
}
