/*
 * initCrashHunter stores the application context and installs a default uncaught-exception
 * handler. That handler writes each crash to a timestamped file and then hands the crash to
 * whatever handler was installed before. takeReports later reads those files in name order and
 * deletes them. save relies on the context that initCrashHunter stores, and takeReports returns an
 * empty list while that context is unset.
 */
package com.velronex.yhp.crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a report of each crash (the uncaught exception's stack trace) in files/crash, until the app
 * collects them through xrouter://crash/upload.
 */
public final class CrashReporter {

    public static final CrashReporter INSTANCE = new CrashReporter();

    private Context context;

    private CrashReporter() {
    }

    public void initCrashHunter(Context context) {
        this.context = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Returning here stops a second call from wrapping the handler in itself, which would save
        // every crash twice; the context above is still refreshed.
        if (previous instanceof CrashHunter) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHunter(previous));
    }

    private File crashDir() {
        return new File(context.getFilesDir(), "crash");
    }

    void save(Thread thread, Throwable throwable) {
        File dir = crashDir();
        dir.mkdirs();
        // The file name is the current time in milliseconds, so names of equal length sort in time
        // order; the stream flushes on each println and is closed by try-with-resources.
        try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log")), true, "UTF-8")) {
            out.println("thread: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored reports, oldest first; they are deleted once taken.
     */
    public List<String> takeReports() {
        List<String> reports = new ArrayList<>();
        File[] files = context == null ? null : crashDir().listFiles();
        if (files != null) {
            // File sorts by path name, which with millisecond names gives oldest first.
            java.util.Arrays.sort(files);
            for (File file : files) {
                try {
                    reports.add(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The file is deleted even when reading it failed, so an unreadable file is
                // dropped instead of being retried.
                file.delete();
            }
        }
        return reports;
    }

    private static final class CrashHunter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashHunter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            INSTANCE.save(thread, throwable);
            // Chaining keeps the previously installed handler running after the report is saved;
            // with none, nothing else happens here.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
