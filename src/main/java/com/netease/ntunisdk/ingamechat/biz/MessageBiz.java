/*
 * Builds JSON requests for the four message commands and hands each one to the NetManager with an
 * RpcId. handleResponse turns a Response for one of those commands into a call on the handler
 * object supplied with it, casting that object to the handler type the command expects. canHandle
 * and handleResponse key on the same four command numbers. Uploads take a separate path: a content
 * Uri or a file path is checked and opened as a stream, then posted over HTTP on a new thread,
 * with progress, success and failure posted back to the main looper. Request builders log
 * exceptions instead of throwing them.
 */
package com.netease.ntunisdk.ingamechat.biz;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.netease.ntunisdk.ingamechat.handlers.GetFPTokenHandler;
import com.netease.ntunisdk.ingamechat.handlers.MessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReadMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReceivedMessageHandler;
import com.netease.ntunisdk.ingamechat.handlers.UploadHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.RpcId;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MessageBiz extends BaseBiz {
    private static final String TAG = "msg";
    /**
     * Command numbers passed to mNetManager.request and matched again in canHandle and
     * handleResponse; a value added or changed here must be changed in all three places.
     */
    private static final int CMD_SENDMESSAGE = 55;
    private static final int CMD_RECVMESSAGE = 117;
    private static final int CMD_READMESSAGE = 57;
    private static final int CMD_GETFILEPICKERTOKEN = 137;

    public MessageBiz(NetManager inNetManager) {
        super(inNetManager);
    }

    /**
     * Wraps the path in a file-scheme Uri; null is returned only when building it throws, for
     * example for a null path, and the path overload of upload reports that as a file error.
     */
    private Uri file2Uri(String path) {
        Uri uri = null;
        try {
            File file = new File(path);
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            L.e(TAG, "[file2Uri] :: " + e.getMessage());
        }
        return uri;
    }

    /**
     * Token and uploadUrl are read whatever the error code, so on failure they come through as
     * whatever the payload holds; optString gives an empty string for a missing key.
     */
    private void getFilePickerTokenResponse(Response resp, Object obj) {
        GetFPTokenHandler handler = (GetFPTokenHandler) obj;
        JSONObject respJson = resp.getPayloadJson();
        handler.onResult(respJson.optString("token"), respJson.optString("uploadUrl"), resp.getErrorcode(), resp.getErrormsg());
    }

    private void readMessageResponse(Response resp, Object obj) {
        ReadMessageHandler handler = (ReadMessageHandler) obj;
        handler.onResult(resp.getErrorcode(), resp.getErrormsg());
    }

    private void recvMessageResponse(Response resp, Object obj) {
        ReceivedMessageHandler handler = (ReceivedMessageHandler) obj;
        handler.onResult(resp.getErrorcode(), resp.getErrormsg());
    }

    /**
     * On a non-zero error code the handler gets done=false and a null messageId; on success a
     * missing messageId becomes an empty string and a missing done flag becomes false.
     */
    private void sendMessageResponse(Response resp, Object obj) {
        MessageHandler handler = (MessageHandler) obj;
        String messageId = null;
        boolean done = false;
        int errorCode = resp.getErrorcode();
        if (errorCode == 0) {
            JSONObject respJson = resp.getPayloadJson();
            L.d(TAG, "[sendMessage] recv :\n" + respJson.toString());
            messageId = respJson.optString("messageId");
            done = respJson.optBoolean("done");
        }
        handler.onResult(done, messageId, errorCode, resp.getErrormsg());
    }

    /**
     * Looks up the DATA column of the first row the content resolver returns for the Uri; a null
     * cursor or an empty result throws, which is logged, and null is returned, which upload turns
     * into a file error.
     */
    private String uri2File(Context context, Uri uri) {
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actualimagecursor.getColumnIndex(proj[0]));
            actualimagecursor.close();
            path = img_path;
        } catch (Exception e) {
            L.e(TAG, "[uri2File] :: " + e.getMessage());
        }
        return path;
    }

    @Override
    public boolean canHandle(int cmd) {
        if (cmd == CMD_SENDMESSAGE) {
            return true;
        }

        if (cmd == CMD_RECVMESSAGE) {
            return true;
        }

        if (cmd == CMD_READMESSAGE) {
            return true;
        }

        if (cmd == CMD_GETFILEPICKERTOKEN) {
            return true;
        }

        return false;
    }

    public void getFilePickerToken(String aid, String project, String mimeType, RpcId id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("aid", aid);
            obj.put("project", project);
            obj.put("mimeType", mimeType);
            mNetManager.request(CMD_GETFILEPICKERTOKEN, obj, id);
        } catch (Exception e) {
            L.e(TAG, "[getFilePickerToken] :: " + e.getMessage());
        }
    }

    /**
     * obj must be the handler type that matches cmd, or the cast in the per-command method throws;
     * commands not listed are ignored.
     */
    @Override
    public void handleResponse(int cmd, Response resp, Object obj) {
        switch (cmd) {
            case CMD_GETFILEPICKERTOKEN:
                getFilePickerTokenResponse(resp, obj);
                break;
            case CMD_READMESSAGE:
                readMessageResponse(resp, obj);
                break;
            case CMD_RECVMESSAGE:
                recvMessageResponse(resp, obj);
                break;
            case CMD_SENDMESSAGE:
                sendMessageResponse(resp, obj);
                break;
            default:
                break;
        }
    }

    /**
     * Same payload as recvMessage (account id, channel and a long timestamp), but sent under the
     * read command so the reply reaches readMessageResponse.
     */
    public void readMessage(String aid, String channelId, long ts, RpcId id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("aid", aid);
            obj.put("channelId", channelId);
            obj.put("ts", ts);
            mNetManager.request(CMD_READMESSAGE, obj, id);
        } catch (Exception e) {
            L.e(TAG, "[readMessage] :: " + e.getMessage());
        }
    }

    public void recvMessage(String aid, String channelId, long ts, RpcId id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("aid", aid);
            obj.put("channelId", channelId);
            obj.put("ts", ts);
            mNetManager.request(CMD_RECVMESSAGE, obj, id);
        } catch (Exception e) {
            L.e(TAG, "[recvMessage] :: " + e.getMessage());
        }
    }

    /**
     * The text goes out under the key "message"; push fields passed as null are dropped from the
     * payload because JSONObject.put with a null value removes the key.
     */
    public void sendMessage(String channelId, String content, int messageType, String push_title, String push_content, boolean disable_push, String push_ext, RpcId id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("channelId", channelId);
            obj.put("message", content);
            obj.put("messageType", messageType);
            obj.put("push_title", push_title);
            obj.put("push_content", push_content);
            obj.put("disable_push", disable_push);
            obj.put("push_ext", push_ext);
            L.d(TAG, "[sendMessage] send :\n" + obj.toString());
            mNetManager.request(CMD_SENDMESSAGE, obj, id);
        } catch (Exception e) {
            L.e(TAG, "[sendMessage] :: " + e.getMessage());
        }
    }

    /**
     * Resolves the Uri to a filesystem path only to learn the file length, while the bytes
     * themselves come from the content resolver stream for the same Uri. Failures found here call
     * onFailure synchronously on the caller's thread with code -1, whereas later results arrive on
     * the main thread.
     */
    public void upload(Context context, String accessToken, String uploadUrl, Uri uri, final UploadHandler handler) {
        String uri2file = uri2File(context, uri);
        if (TextUtils.isEmpty(uri2file)) {
            handler.onFailure(-1, "file error");
            return;
        }

        File file = new File(uri2file);
        InputStream fileInputStream = null;
        try {
            fileInputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // a missing stream is reported as a file error below
        }

        // File.length returns 0 for a missing or unreadable file as well as an empty one, so all
        // three cases end as a file error.
        if (fileInputStream == null || file.length() == 0) {
            handler.onFailure(-1, "file error");
            return;
        }

        // The opened stream is handed over to the worker thread, which closes it in its finally
        // block.
        upload(uploadUrl, accessToken, fileInputStream, file.length(), handler);
    }

    /**
     * Same checks as the Uri overload, but the Uri is built from the path with file2Uri and the
     * length comes from the path directly.
     */
    public void upload(Context context, String accessToken, String uploadUrl, String path, final UploadHandler handler) {
        Uri uri = file2Uri(path);

        if (uri == null) {
            handler.onFailure(-1, "file error");
            return;
        }

        File file = new File(path);
        InputStream fileInputStream = null;
        try {
            fileInputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // a missing stream is reported as a file error below
        }

        if (fileInputStream == null || file.length() == 0) {
            handler.onFailure(-1, "file error");
            return;
        }

        upload(uploadUrl, accessToken, fileInputStream, file.length(), handler);
    }

    /**
     * Starts a new thread on each call and streams the body in 1024-byte chunks. After each chunk
     * it posts progress as bytes sent divided by length; for a 2560-byte file that gives 0.4, 0.8
     * and 1.0. Every callback is posted to the main looper.
     */
    private void upload(final String uploadUrl, final String accessToken, final InputStream fileInputStream, final long length, final UploadHandler uploadHandler) {
        new Thread() {
            @Override
            public void run() {
                // Bound to the main looper, so onProgress, onSuccess and onFailure all run on the
                // main thread, never on this worker.
                Handler handler = new Handler(Looper.getMainLooper());

                URL url;
                HttpURLConnection connection = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    url = new URL(uploadUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", "com.netease.ps.filepicker/1.0.0");
                    connection.setRequestProperty("Accept", "*/*");
                    // The access token is sent as the whole Authorization value, with no scheme
                    // prefix added.
                    connection.setRequestProperty("Authorization", accessToken);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    outputStream = connection.getOutputStream();
                    int byteRead;
                    long byteSum = 0;
                    byte[] buffer = new byte[1024];
                    while ((byteRead = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteRead);
                        byteSum += byteRead;
                        // Copied into a final local because the posted Runnable captures it while
                        // byteSum keeps growing.
                        final long finalByteSum = byteSum;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadHandler.onProgress((finalByteSum * 1.0f) / length);
                            }
                        });
                    }
                    // A CRLF is written after the file bytes, so the body is length plus 2 bytes,
                    // and progress has already reached 1.0 before it is sent.
                    outputStream.write("\r\n".getBytes());
                    outputStream.flush();

                    // Reading the status code completes the request. Any status other than 200
                    // reports the HTTP code and reason phrase, and the return still runs the
                    // finally block that closes the streams.
                    final int responseCode = connection.getResponseCode();
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        final String responseMessage = connection.getResponseMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadHandler.onFailure(responseCode, responseMessage);
                            }
                        });
                        return;
                    }

                    // The response is read in 1 KB chunks and decoded with the platform default
                    // charset; the loop stops when read returns 0 or -1.
                    StringBuilder sb = new StringBuilder();
                    inputStream = connection.getInputStream();
                    while ((byteRead = inputStream.read(buffer)) > 0) {
                        sb.append(new String(buffer, 0, byteRead));
                    }
                    JSONObject responseJson = new JSONObject(sb.toString());
                    // getString throws when "url" is absent, and the catch below turns that into
                    // onFailure with code -1.
                    final String fileUrl = responseJson.getString("url");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadHandler.onSuccess(fileUrl);
                        }
                    });
                } catch (final Exception e) {
                    L.e(TAG, "[upload] :: " + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadHandler.onFailure(-1, e.getMessage());
                        }
                    });
                } finally {
                    try {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }

                        if (outputStream != null) {
                            outputStream.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        L.e(TAG, "[upload] :: " + e.getMessage());
                    }
                }
            }
        }.start();
    }
}
