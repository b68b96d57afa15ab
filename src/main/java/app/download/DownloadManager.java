/*
 * Process-wide download queue that runs up to maxConcurrent downloads at once on the config's
 * executor. enqueue marks a task WAITING and appends it, and scheduleNext moves tasks to the
 * active list, starting a DownloadWorker that streams into a cache file named from the task.
 * Worker state changes come back through finishListener and run onTaskUpdated, which copies a
 * successful cache file to the caller's path and forwards the update to the dispatcher. Final
 * states free a slot and schedule the next task. Lists and map are guarded by lock, and init must
 * run before enqueue because scheduling reads config.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private DownloadConfig config;
    private Object lock = new Object();
    /**
     * Maps each cache file path to the caller's task being downloaded into it; an entry is added
     * when a worker starts and removed when that task reaches a final state.
     */
    private Map<String, DownloadTask> tasksByPath = new HashMap<>();
    /**
     * Holds CANCEL, SUCCESS and ERROR, filled in the static block; a task in one of these states
     * leaves the active list.
     */
    private static List<DownloadState> finalStates = new ArrayList<>();
    /**
     * Workers report on their own copy of a task, so progress is matched to active tasks by URL,
     * and every active task with that URL is updated and dispatched.
     */
    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(DownloadTask task) {
            synchronized (lock) {
                for (DownloadTask t : activeTasks) {
                    if (TextUtils.equals(t.url, task.url)) {
                        t.updateFrom(task);
                        dispatcher.onProgress(t);
                    }
                }
            }
        }
    };

    /**
     * Posts the update to the executor, so onTaskUpdated, which takes the lock and may copy a
     * file, does not run inline in the worker's read loop.
     */
    private TaskFinishListener finishListener = new TaskFinishListener() {
        @Override
        public void onFinished(DownloadTask task) {
            config.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    onTaskUpdated(task);
                }
            });
        }
    };
    private ListenerDispatcher dispatcher = new ListenerDispatcher();
    private List<DownloadTask> activeTasks = new LinkedList<>();
    private List<DownloadTask> waitingTasks = new LinkedList<>();

    static {
        finalStates.add(DownloadState.CANCEL);
        finalStates.add(DownloadState.SUCCESS);
        finalStates.add(DownloadState.ERROR);
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Example: a task saving to a.apk yields a.apk_<key of url>_<key of path>, so the same URL
     * saved to two paths gets two cache files.
     */
    private String buildFileName(DownloadTask task) {
        return task.fileName + "_" + buildKey(task.url) + "_" + buildKey(task.path);
    }

    /**
     * The map holds only cache paths of started workers, so a task carrying any other path returns
     * here without effect.
     */
    private void onTaskUpdated(DownloadTask task) {
        synchronized (lock) {
            DownloadTask target = tasksByPath.get(task.path);
            if (target == null) {
                return;
            }
            if (task.state == DownloadState.SUCCESS) {
                // move the cached download to the path the caller asked for
                boolean copied = FileUtils.copyFile(new File(task.path), new File(target.path));
                if (!copied) {
                    task.state = DownloadState.ERROR;
                } else {
                    Log.d("cbg_download", "download file success:" + task.path);
                }
            }

            List<DownloadTask> finalTasks = new ArrayList<>();

            for (DownloadTask iTask : activeTasks) {
                if (iTask.equals(target)) {
                    iTask.updateFrom(task);
                    if (finalStates.contains(iTask.state)) {
                        finalTasks.add(iTask);
                    }
                    // This fires for each state a worker sets, DOWNLOADING included, not only for
                    // final ones.
                    dispatcher.onFinished(iTask);
                }
            }

            if (finalTasks.size() > 0) {
                activeTasks.removeAll(finalTasks);
                tasksByPath.remove(task.path);
                scheduleNext();
            }
        }
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    void scheduleNext() {
        synchronized (lock) {
            // Example: with maxConcurrent 4, three active tasks and two waiting, one task starts,
            // the active count reaches 4 and the recursion below stops.
            if (waitingTasks.size() > 0 && activeTasks.size() < config.maxConcurrent) {
                DownloadTask next = waitingTasks.remove(0);
                // A duplicate of an active task is not added again and does not start its own
                // worker.
                if (isQueued(next)) {
                    scheduleNext();
                    return;
                }
                activeTasks.add(next);
                // The map entry is written inside the runnable before the worker starts, so the
                // worker's first state change already finds it.
                config.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // download into the cache dir first, keyed by the cache file path
                        File destFile = new File(config.cacheDir, buildFileName(next));
                        synchronized (lock) {
                            tasksByPath.put(destFile.getPath(), next);
                        }

                        // The worker gets a fresh task that points at the cache file and carries
                        // the URL, expected size and MD5 used for its checks; the caller's task is
                        // updated from it later.
                        DownloadTask task = DownloadTask.create(destFile.getPath(), next.url);
                        task.expectedSize = next.expectedSize;
                        task.md5 = next.md5;
                        DownloadWorker worker = new DownloadWorker(task);
                        worker.setProgressListener(progressListener);
                        worker.setFinishListener(finishListener);
                        worker.start();
                    }
                });

                // Recursion starts one more task per call until the waiting list is empty or the
                // limit is reached.
                if (activeTasks.size() < config.maxConcurrent) {
                    scheduleNext();
                }
            }
        }
    }

    public void init(Context context) {
        setConfig(new DownloadConfig(context));
    }

    /**
     * A task equal to an active one (same URL and path) is not queued again; scheduleNext takes
     * the lock on its own.
     */
    public void enqueue(DownloadTask task) {
        synchronized (lock) {
            if (isQueued(task)) {
                this.onTaskUpdated(task);
                return;
            } else {
                task.state = DownloadState.WAITING;
                waitingTasks.add(task);
                this.onTaskUpdated(task);
            }
        }

        scheduleNext();
    }

    /**
     * Only the active list is searched, so a task that is still waiting returns false.
     */
    public boolean isQueued(DownloadTask target) {
        synchronized (lock) {
            for (DownloadTask task : activeTasks) {
                if (task.equals(target)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void addTaskProgressListener(DownloadTask task, ProgressListener listener) {
        dispatcher.addTaskProgressListener(task, listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        dispatcher.removeProgressListener(listener);
    }

    public void addTaskFinishListener(DownloadTask task, TaskFinishListener finishListener) {
        dispatcher.addTaskFinishListener(task, finishListener);
    }

    public void removeFinishListener(TaskFinishListener finishListener) {
        dispatcher.removeFinishListener(finishListener);
    }

    /**
     * Gives "c_d_" plus the lowercase MD5 hex of the string plus its hashCode; if MD5 is
     * unavailable it returns a random UUID, so the name differs on each call.
     */
    private String buildKey(String key) {
        try {
            return "c_d_" + FileUtils.md5OfString(key) + "_" + key.hashCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return UUID.randomUUID().toString();
    }

    private static class SingletonHolder {
        static DownloadManager INSTANCE = new DownloadManager();
    }

    public static class DownloadConfig {
        private String cacheDir;
        private Downloader downloader;
        public int maxConcurrent = 4;
        private ExecutorService executor;

        /**
         * An unbounded cached pool runs both the downloads and the listener callbacks; the cache
         * folder is created under the app's external cache dir if absent.
         */
        public DownloadConfig(Context context) {
            executor = Executors.newCachedThreadPool();
            File file = new File(context.getExternalCacheDir(), "c_m_download_cache");
            if (!file.exists()) {
                file.mkdirs();
            }

            cacheDir = file.getPath();
            downloader = new HttpDownloader();
        }

        public DownloadConfig setDownloader(Downloader iDownloader) {
            this.downloader = iDownloader;
            return this;
        }

        ExecutorService getExecutor() {
            return executor;
        }

        public Downloader getDownloader() {
            return downloader;
        }
    }

    public interface ProgressListener {
        void onProgress(DownloadTask t);
    }

    public interface TaskFinishListener {
        void onFinished(DownloadTask t);
    }
}
