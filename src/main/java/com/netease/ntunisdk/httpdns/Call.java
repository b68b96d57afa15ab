/*
 * Resolves one domain for its parent Task and reports the outcome to the Task's callback. run
 * first asks the system resolver unless the Task is set to HTTP DNS only. Then, if a server is
 * configured, it sends a blocking GET built from the Task's server, project and token through
 * send, and the request's handler parses the answer into the shared Result. The code is 0 when the
 * server returned a non-empty addrs list, 3 when only the system resolver found addresses and 1
 * when neither did. The Task and domain must be set before run.
 */
package com.netease.ntunisdk.httpdns;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.ntunisdk.httpdns.net.NetHttpdnsResquest;
import com.netease.ntunisdk.httpdns.net.NetResponse;
import com.netease.ntunisdk.httpdns.net.NetResponseHandler;
import com.netease.ntunisdk.httpdns.utils.LogUtil;
import com.netease.ntunisdk.httpdns.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves its domain, one of its parent Task's. The HTTP DNS server is asked with
 * GET {server}?domain=..&project=..&token=.. and answers {"addrs":[..],"ttl":n}; unless the Task
 * wants HTTP DNS only, the system resolver is asked as well. Codes: 0 the server answered, 3 only
 * the system resolver did, 1 neither.
 */
public class Call implements Runnable {
    private static final String TAG = "Call";
    private Task mParentTask;
    private String mDomain;

    public Task getmParentTask() {
        return mParentTask;
    }

    public void setmParentTask(Task mParentTask) {
        this.mParentTask = mParentTask;
    }

    public void setmDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    @Override
    public void run() {
        Task task = mParentTask;
        String domain = mDomain;
        final Result result = new Result();
        result.setmCall(this);
        result.setmDomain(domain);
        result.setmTaskId(task.getmTaskId());
        result.addDomain(domain);

        boolean local = false;
        // Only the exact string true skips the system resolver; null or any other value lets it
        // run.
        if (!"true".equals(task.getmHttpDnsOnly())) {
            List<String> ips = Utils.dns(domain);
            if (!ips.isEmpty()) {
                // addrs wraps the local addresses as {"addrs":[...]}, the same shape the server
                // answers with.
                result.addDnsIps(addrs(ips));
                local = true;
            }
        }

        // A one-element array so the anonymous handler can set it; run reads it only after send
        // has returned.
        final boolean[] answered = {false};
        if (!TextUtils.isEmpty(task.getmServerDomain())) {
            String url = Uri.parse(task.getmServerDomain()).buildUpon()
                    .appendQueryParameter("domain", domain)
                    .appendQueryParameter("project", String.valueOf(task.getmProjectCode()))
                    .appendQueryParameter("token", String.valueOf(task.getmToken()))
                    .build().toString();
            NetHttpdnsResquest request = new NetHttpdnsResquest(url, Uri.parse(url).getHost(), "GET", new HashMap<String, Object>(), null);
            // The Task's timeout is multiplied by 1000 for the connect and read limits, which
            // HttpURLConnection takes in milliseconds, so 5 gives 5000.
            request.setmConnectTimeOut(task.getmTimeout() * 1000);
            request.setmReadTimeOut(task.getmTimeout() * 1000);
            request.setmNetResponseHandler(new NetResponseHandler() {
                @Override
                public void onHandle(int code, String content) {
                    // A non-200 status or no content leaves answered false, so the code falls back
                    // to 3 or 1.
                    if (code != HttpURLConnection.HTTP_OK || content == null) return;
                    try {
                        JSONObject answer = new JSONObject(content);
                        JSONArray list = answer.optJSONArray("addrs");
                        if (list != null && list.length() > 0) {
                            result.addHttpDnsIps(answer);
                            answered[0] = true;
                        }
                    } catch (Exception e) {
                        LogUtil.w(TAG, "Call [onHandle] bad answer=" + content);
                    }
                }
            });
            send(request);
        }

        // Example: the server answered with no addresses but the system resolver found one, so
        // answered is false, local is true and the code is 3.
        int code = answered[0] ? 0 : (local ? 3 : 1);
        result.setmCode(code);
        task.getmTaskCallback().onResult(code, this, result);
    }

    private void send(NetHttpdnsResquest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getmUrl()).openConnection();
            connection.setRequestMethod(request.getmMethod());
            connection.setConnectTimeout(request.getmConnectTimeOut());
            connection.setReadTimeout(request.getmReadTimeOut());
            int status = connection.getResponseCode();
            InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
            request.handle(new NetResponse(status, request, in));
        } catch (Exception e) {
            LogUtil.w(TAG, "Call [send] Exception=" + e);
            // Any exception, a timeout included, is passed on as status 1 with no stream, which is
            // not 200.
            request.handle(new NetResponse(1, request, null));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static JSONObject addrs(List<String> ips) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("addrs", new JSONArray(ips));
        } catch (Exception e) {
            LogUtil.w(TAG, "Call [addrs] Exception=" + e);
        }
        return jo;
    }

    @Override
    public String toString() {
        return "Call domain=" + mDomain;
    }
}
