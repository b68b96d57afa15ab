/*
 * Streams one download into the file at the task's path and reports on it. start asks the
 * configured Downloader to fetch the URL with this worker as listener, and onStream then calls
 * readStream. readStream checks the announced length, copies the stream in 5 KB chunks, and
 * verifies size and MD5. Every state change, including DOWNLOADING, goes through setState to the
 * finish listener, and percent changes go to the progress listener.
 */
package app.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final public class DownloadWorker implements Downloader.Listener {
    public long bytesRead, contentLength;
    private DownloadTask task;
    private DownloadManager.ProgressListener progressListener;
    private DownloadManager.TaskFinishListener finishListener;
    private boolean cancelled;
    private boolean verified;

    protected DownloadWorker(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        task.setMessage("exception:" + Log.getStackTraceString(e));
        setState(DownloadState.ERROR);
    }

    public void readStream(InputStream inputStream, long length) throws IOException {
        setState(DownloadState.DOWNLOADING);

        String path = task.path;
        Log.d("cbg_download", path);

        contentLength = length;

        // Example: an expectedSize of 1000 with a length of 2000 fails here, while an expectedSize
        // of -1 skips the check.
        if (contentLength > task.expectedSize && task.expectedSize > 0) {
            task.setMessage("file length to large");
            setState(DownloadState.ERROR);
            return;
        }

        bytesRead = 0;

        Log.d("cbg_download", "contentLength=" + contentLength);

        BufferedInputStream from = new BufferedInputStream(inputStream);

        File tempFile = new File(task.path);

        // Any earlier file at the path is deleted so the new bytes do not mix with old content.
        if (tempFile.exists()) tempFile.delete();

        File parent = tempFile.getParentFile();
        if (!parent.exists()) parent.mkdirs();

        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream to = null;

        try {
            to = new FileOutputStream(new File(path));
            byte[] buff = new byte[5 * 1024];
            int read;
            while ((read = from.read(buff)) != -1) {
                bytesRead += read;
                to.write(buff, 0, read);
                reportProgress(bytesRead);
                // Cancellation is checked after each chunk is written, so the partial file is left
                // in place.
                if (cancelled) {
                    setState(DownloadState.CANCEL);
                    return;
                }
            }

            // Reporting the full length after the loop lifts progress to 100 if the last chunk
            // left it lower.
            reportProgress(contentLength);

            to.flush();

            // reportProgress stores contentLength in totalSize, so a positive announced length
            // must equal the file length. The MD5 comparison below is case-sensitive against the
            // lowercase hex from FileUtils.
            verified = tempFile.exists();
            if (verified && task.totalSize > 0) {
                verified = tempFile.length() == task.totalSize;
            }

            if (verified && !TextUtils.isEmpty(task.md5)) {
                verified = TextUtils.equals(task.md5, FileUtils.md5OfFile(tempFile));
            }

            if (!verified) {
                task.setMessage("file verification failed");
                setState(DownloadState.ERROR);
                return;
            }

            Log.d("cbg_download", "download file success:" + path);

            setState(DownloadState.SUCCESS);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            task.setMessage("file not found exception");
            setState(DownloadState.ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            task.setMessage("io exception");
            setState(DownloadState.ERROR);
        } finally {
            FileUtils.closeQuietly(to);
            FileUtils.closeQuietly(from);
        }
    }

    @Override
    public void onStream(InputStream stream, long length) {
        try {
            readStream(stream, length);
        } catch (IOException e) {
            e.printStackTrace();
            onError(e);
        }
    }

    /**
     * Percent is truncated, so 512 of 2048 bytes gives 25. Because the listener fires only on a
     * change, a download sends at most one event per percent.
     */
    private void reportProgress(long byteCount) {
        int progress = contentLength == 0 ? 0 : (int) (byteCount * 100.0f / contentLength);
        // only notify when the whole-percent value changes
        if (progressListener != null && progress != task.progress) {
            task.progress = progress;
            task.downloadedSize = byteCount;
            task.totalSize = contentLength;
            progressListener.onProgress(task);
        }
    }

    /**
     * Without a finish listener the state is not even recorded on the task.
     */
    private final void setState(DownloadState state) {
        if (finishListener != null) {
            task.state = state;
            finishListener.onFinished(task);
        }
    }

    void setProgressListener(DownloadManager.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    void setFinishListener(DownloadManager.TaskFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * With HttpDownloader the whole download, readStream included, runs on the thread that calls
     * start.
     */
    public void start() {
        cancelled = false;
        DownloadManager.getInstance().getConfig().getDownloader().download(task.url, this);
    }
}
