/*
 * Performs a blocking HTTP GET on the calling thread and passes the body stream and Content-Length
 * to the listener.
 */
package app.download;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader implements Downloader {

    @Override
    public void download(String url, Listener listener) {
        try {
            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            // getContentLengthLong returns -1 when the header is absent. Any Throwable, including
            // one thrown from onStream, goes to onError.
            long contentLength = connection.getContentLengthLong();
            listener.onStream(inputStream, contentLength);

        } catch (Throwable e) {
            e.printStackTrace();
            listener.onError(e);
        }
    }
}
