/*
 * Fans task progress and finish events out to registered listeners, running each listener call as
 * its own job on the download executor. Task-specific listeners are wrapped so they see only
 * events for tasks equal to theirs by URL and path, while plain listeners see every event. Each
 * list is guarded by synchronizing on the list itself.
 */
package app.download;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ListenerDispatcher implements DownloadManager.TaskFinishListener, DownloadManager.ProgressListener {
    private List<DownloadManager.TaskFinishListener> finishListeners = new LinkedList<>();
    private List<DownloadManager.ProgressListener> progressListeners = new LinkedList<>();

    public void addTaskProgressListener(DownloadTask task, DownloadManager.ProgressListener listener) {
        addProgressListener(new ProgressWrapper(task, listener));
    }

    /**
     * Removes only the first match, either the listener itself or a wrapper around it; returning
     * right after remove keeps the iterator from throwing a concurrent modification error.
     */
    public void removeProgressListener(DownloadManager.ProgressListener listener) {
        synchronized (progressListeners) {
            for (DownloadManager.ProgressListener l : progressListeners) {
                if (l == listener) {
                    progressListeners.remove(l);
                    return;
                } else if (l instanceof ProgressWrapper) {
                    if (((ProgressWrapper) l).listener == listener) {
                        progressListeners.remove(l);
                        return;
                    }
                }
            }
        }
    }

    public void addProgressListener(DownloadManager.ProgressListener listener) {
        synchronized (progressListeners) {
            this.progressListeners.add(listener);
        }
    }

    public void addTaskFinishListener(DownloadTask task, DownloadManager.TaskFinishListener finishListener) {
        addFinishListener(new FinishWrapper(task, finishListener));
    }

    public void addFinishListener(DownloadManager.TaskFinishListener l) {
        synchronized (finishListeners) {
            finishListeners.add(l);
        }
    }

    @Override
    public void onProgress(DownloadTask t) {
        // Each listener gets a separate executor job. With a cached pool the jobs may run in any
        // order and at the same time, and they all receive the same task object the manager keeps
        // updating.
        synchronized (progressListeners) {
            for (DownloadManager.ProgressListener listener : progressListeners) {
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(t);
                    }
                });
            }
        }
    }

    /**
     * Mirrors removeProgressListener, removing one direct or wrapped entry per call.
     */
    public void removeFinishListener(DownloadManager.TaskFinishListener l) {
        synchronized (finishListeners) {
            for (DownloadManager.TaskFinishListener fl : finishListeners) {
                if (fl == l) {
                    finishListeners.remove(fl);
                    return;
                } else if (fl instanceof FinishWrapper) {
                    if (((FinishWrapper) fl).listener == l) {
                        finishListeners.remove(fl);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the executor through the manager singleton, so events can be dispatched only after
     * DownloadManager.init has set a config.
     */
    public ExecutorService getExecutor() {
        return DownloadManager.getInstance().getConfig().getExecutor();
    }

    @Override
    public void onFinished(DownloadTask t) {
        synchronized (finishListeners) {
            for (DownloadManager.TaskFinishListener listener : finishListeners) {
                getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(t);
                    }
                });
            }
        }
    }

    /**
     * The manager dispatches its own task objects, which carry the caller's path, so a wrapper
     * built from the task the caller enqueued matches them.
     */
    private class ProgressWrapper implements DownloadManager.ProgressListener {
        public DownloadManager.ProgressListener listener;
        public DownloadTask task;

        public ProgressWrapper(DownloadTask task, DownloadManager.ProgressListener l) {
            this.listener = l;
            this.task = task;
        }

        @Override
        public void onProgress(DownloadTask t) {
            if (t.equals(task)) {
              listener.onProgress(t);
            }
        }
    }

    /**
     * Applies the same filtering as ProgressWrapper to finish events.
     */
    private class FinishWrapper implements DownloadManager.TaskFinishListener {
        public DownloadManager.TaskFinishListener listener;
        public DownloadTask task;

        public FinishWrapper(DownloadTask task, DownloadManager.TaskFinishListener l) {
            this.listener = l;
            this.task = task;
        }

        @Override
        public void onFinished(DownloadTask t) {
            if (t.equals(task)) {
                listener.onFinished(t);
            }
        }
    }
}
