/*
 * Mutable record of one download, identified by URL and target path; the manager keeps the
 * caller's copy, and workers report on a separate copy that points at a cache file.
 */
package app.download;

import android.text.TextUtils;

import java.io.File;

public class DownloadTask {
    public String url;
    public String path;
    public String fileName;

    /**
     * -1 means no limit, or a size not known yet; the worker checks these values only when they
     * are above zero.
     */
    public long expectedSize = -1;
    public long totalSize = -1;
    public long downloadedSize;
    public int progress;
    public String md5;
    public DownloadState state = DownloadState.UNKNOWN;
    public String message;

    /**
     * @param path path is not null,if the download success,the new file will copy to the path.
     * @param url  the file url
     * @return DownloadTask
     */
    public static DownloadTask create(String path, String url) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.url = url;
        downloadTask.path = path;
        downloadTask.fileName = new File(path).getName();

        return downloadTask;
    }

    /**
     * Two tasks are equal when both URL and path match, compared null-safe through TextUtils; the
     * queue and the listener wrappers rely on this.
     */
    @Override

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof DownloadTask) {
            DownloadTask other = (DownloadTask) obj;
            return TextUtils.equals(this.url, other.url) && TextUtils.equals(this.path, other.path);
        }
        return super.equals(obj);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Copies only progress and status fields; URL, path, MD5 and expected size keep their values.
     */
    public void updateFrom(DownloadTask target) {
        this.downloadedSize = target.downloadedSize;
        this.state = target.state;
        this.message = target.message;
        this.progress = target.progress;
        this.totalSize = target.totalSize;
    }
}
