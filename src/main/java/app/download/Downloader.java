/*
 * Fetch strategy: delivers a URL's stream and length, or an error, to a listener.
 */
package app.download;

import java.io.InputStream;

public interface Downloader {
    void download(String url, Listener listener);

    interface Listener {
        void onStream(InputStream inputStream, long length);

        void onError(Throwable e);
    }
}
