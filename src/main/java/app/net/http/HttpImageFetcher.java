/*
 * Adapts HttpClient2 to the Downloader interface: it requests the URL and passes the listener
 * either the response body stream with its length or the failure.
 */
package app.net.http;

import app.download.Downloader;
import app.net.http.request.HttpRequest;

import okhttp3.Response;

public class HttpImageFetcher implements Downloader {
    @Override
    public void download(String url, final Downloader.Listener listener) {
        HttpClient2.getInstance().execute(new HttpRequest(url) {
            @Override
            public void onResponse(Response response) {
                // OkHttp reports the content length as -1 when it is unknown.
                listener.onStream(response.body().byteStream(), response.body().contentLength());
            }

            @Override
            public void onFailure(Throwable e) {
                listener.onError(e);
            }
        });
    }
}
