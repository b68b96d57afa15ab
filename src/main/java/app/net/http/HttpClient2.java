/*
 * Wraps an OkHttpClient and runs an HttpRequest through it, either blocking on the caller's thread
 * with execute or asynchronously with enqueue2. Both paths report to the request in the same
 * order: onStart, then onResponse, onCancel or onError, then onFinish. The shared instance from
 * getInstance is built by its holder's create method and uses the timeout constants, retries on
 * connection failure, shares the CookieStore cookie jar, and resolves hosts through HttpDns only
 * if SdkCore was ready when it was built. Timeouts are 30 seconds in debug mode and 15 seconds
 * otherwise.
 */
package app.net.http;

import app.net.http.cookie.CookieStore;
import app.net.http.request.HttpRequest;
import app.sdk.SdkCore;
import app.util.LazyHolder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClient2 {
    private OkHttpClient client;

    public static final int CONNECT_TIMEOUT = SdkCore.isDebugMode()?30: 15;
    public static final int READ_TIMEOUT =  SdkCore.isDebugMode()?30:15;
    /**
     * This yields the same values as the two constants above despite the inverted test: 15 seconds
     * normally and 30 in debug mode.
     */
    public static final int WRITE_TIMEOUT =  !SdkCore.isDebugMode()? 15:30;

    private static LazyHolder<HttpClient2> INSTANCE = new LazyHolder<HttpClient2>() {
        @Override
        protected HttpClient2 create() {
            return new HttpClient2();
        }
    };

    static {
        // A holder for a client with doubled timeouts and no retry; it is not kept.
        new LazyHolder<HttpClient2>() {
            @Override
            protected HttpClient2 create() {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(CONNECT_TIMEOUT * 2, TimeUnit.SECONDS);
                builder.readTimeout(READ_TIMEOUT * 2, TimeUnit.SECONDS);
                builder.writeTimeout(WRITE_TIMEOUT * 2, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(false);
                builder.cookieJar(CookieStore.getInstance());
                if(SdkCore.isReady()){
                    builder.dns(HttpDns.getInstance());
                }
                return new HttpClient2(builder);
            }
        };
    }

    public static HttpClient2 getInstance(){
        return INSTANCE.get();
    }



    private HttpClient2(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT,TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT,TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.cookieJar(CookieStore.getInstance());
        // This is checked only once, at construction, so a client built before SdkCore is ready
        // keeps OkHttp's default resolver.
        if (SdkCore.isReady()) {
            builder.dns(HttpDns.getInstance());
        }
        client = builder.build();
    }

    /**
     * Builds from the caller's builder as given; none of the defaults set in the private
     * constructor are applied.
     */
    public HttpClient2(OkHttpClient.Builder builder){
        client = builder.build();
    }

    /**
     * An exception thrown by onStart, buildRequest, execute or onResponse goes to onCancel if the
     * call was canceled and to onError otherwise. When buildRequest throws, call stays null and
     * the exception is routed to onError.
     */
    public void execute(HttpRequest request){
        Call call = null;
        try {
            request.onStart();
            call = client.newCall(request.buildRequest());
            Response response = call.execute();
            request.onResponse(call,response);
            request.onFinish();
        } catch (Exception e) {
           if(call!=null&&call.isCanceled()){
               request.onCancel();
           }else {
               request.onError(e);
           }
            request.onFinish();
        }
    }



    public void enqueue2(HttpRequest request ) {
        request.onStart();
        // onStart and buildRequest run on the caller's thread, and the callbacks run on OkHttp's
        // dispatcher thread. An exception from buildRequest reaches the caller directly, without
        // onError or onFinish.
        client.newCall(request.buildRequest()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                if(call.isCanceled()){
                    request.onCancel();
                }else {
                    request.onError(e);
                }
                request.onFinish();
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                request.onResponse(call,response);
                request.onFinish();
            }
        });
    }

}
