/*
 * Uploads data to a fixed URL as the body of one HTTP POST on a new background thread, then
 * reports progress, the returned file URL or a failure to a FilePickerUploadResponseHandler. The
 * Uri and String overloads only turn their input into an InputStream plus a byte length and hand
 * both to the stream overload, which does the network work. Every callback is posted through the
 * Handler created in the constructor, so it runs on the Looper of the thread that built the
 * client.
 */
package com.netease.ntunisdk.filepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePickerClient {

    public static final String LOG_TAG = "FilePickerClient";
    private static final String PREFIX_DEVELOPMENT = "https://fp-dev.webapp.163.com/";
    private static final String PREFIX_PRODUCTION = "https://fp.ps.netease.com/";
    private static final String KEY_FILE_URL = "url";

    private String mProjectName;
    private String mApiUploadUrl;
    
    private Handler mHandler;
    public FilePickerClient(String project,
                            String authbase) {
        this(project, false, authbase);

    }

    /**
     * @param projectName
     *            项目Name
     * @param isDevelopment
     *            ignored; uploads always go to base
     */
    public FilePickerClient(String projectName, boolean isDevelopment,
                            String base) {
        this.mProjectName = projectName;
        // base is the complete endpoint, used as-is for every upload; the project name is only
        // returned by getProjectName and is not sent.
        this.mApiUploadUrl = base;
        // new Handler() binds to the calling thread's Looper, so the client must be built on a
        // thread that has one, such as the main thread, or construction throws.
        mHandler = new Handler();
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void upload(Context context, String secret, Uri uri,
                        File srcFile,
                       FilePickerUploadResponseHandler resultHandler)
            throws FileNotFoundException {
        // The stream is opened on the caller's thread, so a missing Uri throws
        // FileNotFoundException here before any thread starts; the reported length comes from
        // srcFile, not from the Uri's content.
        InputStream inputStream =
                context.getContentResolver().openInputStream(uri);
        upload(context, secret, inputStream, srcFile.length(), resultHandler);
    }

    public void upload(Context context, String secret, String fileContent,
                        FilePickerUploadResponseHandler resultHandler) {
        InputStream inputStream = new ByteArrayInputStream(fileContent.getBytes());
        // Both getBytes calls use the same default charset, so the length matches the streamed
        // bytes; "abc" gives 3.
        upload(context, secret, inputStream, fileContent.getBytes().length, resultHandler);
    }

    /**
     * @param inputStream
     *            上传的文件Stream
     */
    public void upload(final Context context, final String secret,
            final InputStream inputStream, final long length,
            final FilePickerUploadResponseHandler resultHandler) {
        // A new thread per call with no handle kept, so an upload cannot be stopped once started.
        new Thread() {

            @Override
            public void run() {
                OutputStream out = null;
                InputStream in = null;
                HttpURLConnection conn = null;
                long total = 0;
                long percent;
                try {
                    URL url = new URL(mApiUploadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("User-Agent","com.netease.ps.filepicker/1.0.0");
                    conn.setRequestProperty("Accept", "*/*");
                    // The secret is sent verbatim as the Authorization header value.
                    conn.setRequestProperty("Authorization", secret);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    
                    out = conn.getOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        out.write(buffer,0, len);
                        total += len;
                        // Divides by length only when it is positive. The value is never
                        // used.
                        percent = length > 0 ? (total * 100 / length) : 0;
                        // total keeps changing, so each posted Runnable captures its own copy; a
                        // 2500-byte upload posts onProgress(1024,2500), (2048,2500), then
                        // (2500,2500).
                        final long currentProgress = total;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                resultHandler.onProgress(currentProgress,
                                        length);
                            }
                        });
                    }
                    // This CRLF goes out after the body and is not counted in progress.
                    out.write("\r\n".getBytes());
                    out.flush();

                    // Blocks until the server answers; any status other than 200, even another
                    // 2xx, goes to onFailure with the server's reason phrase.
                    final int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        final String message = conn.getResponseMessage();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                resultHandler.onFailure(status, message);
                            }
                        });
                    } else {
                        len = 0;
                        StringBuilder sb = new StringBuilder();
                        in = conn.getInputStream();
                        while ((len = in.read(buffer)) > 0) {
                            sb.append(new String(buffer,0,len));
                        }

                        // The body must be a JSON object with a "url" entry; otherwise a
                        // JSONException sends onFailure(-1, message) instead of onSuccess.
                        JSONObject json = new JSONObject(sb.toString());
                        final String fileUrl = json.getString(KEY_FILE_URL);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                resultHandler.onSuccess(status, fileUrl);
                            }
                        });
                    }
                } catch (final IOException | JSONException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            resultHandler.onFailure(-1, e.getMessage());
                        }
                    });
                } finally {
                    // The caller's stream is closed here whether the upload succeeded or failed,
                    // so passing it in hands over ownership.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Cancelling requests is not supported.
     */
    @Deprecated
    public void cancelRequest(Context context) {
    }

}
