/*
 * Provides the single entry point for HTTP DNS lookups. init registers a connectivity receiver,
 * keeps the first Context, starts the Dispatcher and loads project, token and server URL from the
 * config file read by Utils.getCfgFileContent. Each httpdns call checks its JSON config and copies
 * the stored project, token and server URL, plus the caller's httpdnsonly, timeout and domain
 * values, into a new Task. It then starts AnyCastProxy and hands the Task to Filter. init must run
 * first with a readable config file; until parsing succeeds, every httpdns call with a non-null
 * config ends with code 4. The oversea value is kept on the proxy, not on the Task, so later calls
 * and getmArea see the last value given.
 */
package com.netease.ntunisdk.httpdns;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.netease.ntunisdk.httpdns.anycast.AnyCastProxy;
import com.netease.ntunisdk.httpdns.dispatcher.Dispatcher;
import com.netease.ntunisdk.httpdns.net.ConnectionChangeReceiver;
import com.netease.ntunisdk.httpdns.utils.LogUtil;
import com.netease.ntunisdk.httpdns.utils.Utils;

import org.json.JSONObject;

public class HttpDNSProxy {
    private static final String TAG = "HttpDNSProxy";
    /**
     * Created lazily by getInstance; every caller shares this one instance and its fields.
     */
    private static HttpDNSProxy sHttpDNSProxy = null;

    private Context mContext = null;
    private String mProjectCode = null;
    private String mToken = null;

    /* 存放从配置文件中解析出来的httpdns url */
    private String mHttpdnsUrl = null;

    /* 用户设置的其他参数 */
    private String mDoamin = null;
    /**
     * httpdns writes its per-call httpdnsonly and timeout into the Task, not into these string
     * defaults, which change only through the setters.
     */
    private String mHttpDnsOnly = "false";
    private String mTimeout = "10";
    /**
     * Overwritten by each httpdns call whose config has a non-empty oversea value, and by
     * setmArea; getmArea returns it.
     */
    private String mOversea = "0";

    /**
     * Set at the start of init, so a second init is skipped even if the first found no usable
     * config file.
     */
    private boolean mHasInit = false;
    /**
     * 网络变化广播监听器
     */
    private static ConnectionChangeReceiver mReceiver;
    /**
     * registerReceiver registers only while both this flag is false and mReceiver is null;
     * unregisterReceiver clears both.
     */
    private boolean mHasReceiver = false;

    /**
     * 记录配置文件中的参数是否成功解析,true：成功解析参数
     */
    private boolean mParseParamsSuccessed = false;

    private HttpDNSProxy() {
    }

    /**
     * Returns the shared instance, creating it on the first call; the private constructor leaves
     * this as the only way to get one.
     */
    public static HttpDNSProxy getInstance(){
        if (null == sHttpDNSProxy){
            sHttpDNSProxy = new HttpDNSProxy();
        }
        return sHttpDNSProxy;
    }

    public String getmArea() {
        return mOversea;
    }

    public Context getmContext() {
        return mContext;
    }

    public String getmDoamin() {
        return mDoamin;
    }

    public String getmHttpDnsOnly() {
        return mHttpDnsOnly;
    }

    public String getmProjectCode() {
        return mProjectCode;
    }

    public String getmTimeout() {
        return mTimeout;
    }

    public String getmToken() {
        return mToken;
    }

    /**
     * HttpDNS 对外暴露接口
     * @param config 配置参数
     * @param cb 回调
     * @return void
     */
    public void httpdns(JSONObject config, HttpDnsCallBack cb){
        LogUtil.i(TAG, "HttpDNSProxy [httpdns]");

    /* 判断参数是否正确，异常初始化 */
        if(null == config){
            LogUtil.w(TAG, "HttpDNSProxy [httpdns] param error");
            // Code 5 reports bad input: a null config here, and later an empty or absent domain.
            cb.onResult(5, new JSONObject());
            return;
        }

        // This branch reports code 4 and returns, so no Task is built or queued
        // with null project, token and server URL.
        if(!mParseParamsSuccessed){
            LogUtil.w(TAG, "HttpDNSProxy [httpdns] parse config file error");
            cb.onResult(4, new JSONObject());
            return;
        }

        // The Task carries the values loaded by parseConfigParams, so init must have parsed them
        // before any request is built.
        Task tk = new Task();
        tk.setmProjectCode(mProjectCode);
        tk.setmToken(mToken);

        /* 获取是否仅使用HTTPDNS */
        String httpDnsOnly = "false"; // true false
        if(config.has("httpdnsonly")){
            httpDnsOnly = config.optString("httpdnsonly");
            if(TextUtils.isEmpty(httpDnsOnly)){
                LogUtil.w(TAG, "HttpDNSProxy [httpdns] httpdnsonly null");
            }
        }else{
            LogUtil.w(TAG, "HttpDNSProxy [httpdns] httpdnsonly error");
        }
        LogUtil.i(TAG, "HttpDNSProxy [httpdns] httpdnsonly=" + httpDnsOnly);
        tk.setmHttpDnsOnly(httpDnsOnly);

        /* 获取请求超时时间,单位s */
        if(config.has("timeout")){
            String timeout = config.optString("timeout");
            if(!TextUtils.isEmpty(timeout)){
                LogUtil.i(TAG, "HttpDNSProxy [httpdns] timeout=" + timeout);
                try{
                    // A value that is not an integer, such as "5s", throws here and leaves the
                    // Task at its default timeout of 10.
                    tk.setmTimeout(Integer.parseInt(timeout));
                }catch (Exception e){
                    LogUtil.i(TAG, "HttpDNSProxy [httpdns] Exception=" + e.toString());
                    e.printStackTrace();
                }

            }else{
                LogUtil.w(TAG, "HttpDNSProxy [httpdns] timeout null");
            }
        }else{
            LogUtil.w(TAG, "HttpDNSProxy [httpdns] timeout error");
        }

        /* 获取域名：支持-- xxx.yyy.zzz、yyy.zzz、http://xxx.yyy.zzz/ */
        if(config.has("domain")){
            String domain = config.optString("domain");
            if(!TextUtils.isEmpty(domain)){
                LogUtil.i(TAG, "HttpDNSProxy [httpdns] domain=" + domain);
                /* 包含http，则需要对url进行分割，获取最终的域名形式 */
                if(domain.contains("http")){
                    String[] dms = domain.split("\\/\\/|\\/");
                    if(null != dms && dms.length > 1){
                        LogUtil.i(TAG, "HttpDNSProxy [httpdns] domain http形式，最终域名=" + domain);
                        tk.setmDoamin(dms[1]);
                        tk.addDomain(dms[1]);
                    }else{
                        // Reached when the value has no slash, as with "a.http.b"; the whole value
                        // is used.
                        tk.setmDoamin(domain);
                        tk.addDomain(domain);
                    }
                }else{
                    tk.setmDoamin(domain);
                    tk.addDomain(domain);
                }
            }else{
                cb.onResult(5, new JSONObject());
                LogUtil.w(TAG, "HttpDNSProxy [httpdns] domain null");
            }
        }else{
            cb.onResult(5, new JSONObject());
            LogUtil.w(TAG, "HttpDNSProxy [httpdns] domain error");
        }

        /* 获取是否是海外区域 */
        if(config.has("oversea")){
            String area = config.optString("oversea"); // 0 1
            if(!TextUtils.isEmpty(area)){
                LogUtil.i(TAG, "HttpDNSProxy [httpdns] area=" + area);
                mOversea = area;
            }else{
                LogUtil.w(TAG, "HttpDNSProxy [httpdns] area null");
            }
        }else{
            LogUtil.w(TAG, "HttpDNSProxy [httpdns] area error");
        }

        /* 设置server domain */
        tk.setmServerDomain(mHttpdnsUrl);

        // With a null cb the Task has no user callback, so its results are only cached through
        // Filter.
        if(null != cb){
            tk.setmCallBack(cb);
        }

        /* 启动anycast */
        AnyCastProxy.getInstance().start();

        // Handed to Filter last, after every field and the callback are set, so Filter receives a
        // complete Task.
        Filter.getInstance().add(tk);
    }

    /**
     * 初始化
     * @param context context
     * @return void
     */
    public void init(Context context){
        LogUtil.i(TAG, "HttpDNSProxy [init]");

        // Order: the receiver and Context are set up and the Dispatcher started before the config
        // is parsed; a parse failure shows up later only as code 4 from httpdns.
        if(!mHasInit){
            LogUtil.i(TAG, "HttpDNSProxy [init] 初始化");
            mHasInit = true;
            registerReceiver(context);
            // setmContext keeps only the first non-null Context, which unregisterReceiver later
            // needs.
            getInstance().setmContext(context);
            Dispatcher.getInstance().start();
            parseConfigParams(context);
        }else{
            LogUtil.i(TAG, "HttpDNSProxy [init] 已初始化，无需重复初始化");
        }
    }

    /**
     * 解析配置文件中的参数
     * @param ctx
     * @return void
     */
    public void parseConfigParams(Context ctx){
        LogUtil.i(TAG, "HttpDNSProxy [parseConfigParams] start");

        // A null Context returns without touching the fields, leaving mParseParamsSuccessed false.
        if(null == ctx){
            return;
        }

        JSONObject configInfo = Utils.getCfgFileContent(ctx);
        if(null != configInfo && configInfo.length() > 0){
            try {
                // getString throws when a key is missing, so a file with project but no token sets
                // mProjectCode yet leaves the flag false; the flag turns true only after all three
                // reads.
                mProjectCode = configInfo.getString("project");
                mToken = configInfo.getString("token");
                mHttpdnsUrl = configInfo.getString("httpdns_url");

                mParseParamsSuccessed = true;
                LogUtil.i(TAG, "HttpDNSProxy [parseConfigParams] mParseParamsSuccessed=" + mParseParamsSuccessed);
            }catch (Exception e){
                LogUtil.i(TAG, "HttpDNSProxy [parseConfigParams] Exception=" + e.toString());
                e.printStackTrace();
            }
        }

        LogUtil.i(TAG, "HttpDNSProxy [parseConfigParams] mProjectCode=" + mProjectCode);
        // The token is masked as "***" in the log; project and URL are logged as read.
        LogUtil.i(TAG, "HttpDNSProxy [parseConfigParams] mToken=" + (null == mToken ? null : "***"));
        LogUtil.i(TAG, "HttpDNSProxy [parseConfigParams] mHttpdnsUrl=" + mHttpdnsUrl);
    }

    /** 注册网络变化广播监听器 */
    public void registerReceiver(Context ctx){
        LogUtil.i(TAG, "HttpDNSProxy [registerReceiver]");
        LogUtil.i(TAG, "HttpDNSProxy [registerReceiver] 注册网络广播监听器");
        // mReceiver is static, so one receiver is shared no matter which instance registers it.
        if(null == mReceiver && !mHasReceiver){
            try{
                mReceiver = new ConnectionChangeReceiver();
                ctx.registerReceiver(mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                mHasReceiver = true;
            }catch (Exception e){
                LogUtil.i(TAG, "HttpDNSProxy [registerReceiver] Exception=" + e);
            }
        }else{
            LogUtil.i(TAG, "HttpDNSProxy [registerReceiver] 已注册网络广播监听器，无法重复注册");
        }
    }


    //========== setter/getter ===============

    public void setmArea(String mArea) {
        this.mOversea = mArea;
    }

    public void setmContext(Context mContext) {
        // Only the first non-null Context is kept; later calls, including one from init, cannot
        // replace it.
        if(null == this.mContext){
            this.mContext = mContext;
        }
    }

    public void setmDoamin(String mDoamin) {
        this.mDoamin = mDoamin;
    }

    public void setmHttpDnsOnly(String mHttpDnsOnly) {
        this.mHttpDnsOnly = mHttpDnsOnly;
    }

    public void setmProjectCode(String mProjectCode) {
        this.mProjectCode = mProjectCode;
    }

    public void setmTimeout(String mTimeout) {
        this.mTimeout = mTimeout;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    /** 取消注册网络变化广播监听器 */
    public void unregisterReceiver(){
        LogUtil.i(TAG, "HttpDNSProxy [unregisterReceiver]");
        LogUtil.i(TAG, "HttpDNSProxy [unregisterReceiver] 注销网络广播监听器");
        // Needs the Context stored by init, otherwise nothing is unregistered; clearing mReceiver
        // and mHasReceiver lets registerReceiver register again.
        if(null != mContext && null != mReceiver){
            try{
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
                mHasReceiver = false;
            }catch (Exception e){
                LogUtil.i(TAG, "HttpDNSProxy [unregisterReceiver] Exception=" + e);
            }
        }
    }

}
