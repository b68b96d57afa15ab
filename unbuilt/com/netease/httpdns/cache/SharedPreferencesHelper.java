package com.netease.httpdns.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.util.AESUtil;

import java.util.List;
import java.util.Map;

/**
 * 数据存储工具类
 */
public class SharedPreferencesHelper {
    /**
     * 默认网络
     */
    public static final String DEFAULT_NETWORK = "";

    /**
     * 默认时间戳
     */
    public static final long DEFAULT_TIME = -1L;
    /**
     * 最近一次服务器配置文件版本
     */
    public static final String VERSION = "updated_at";
    /**
     * 最近一次更新服务器地址的时间
     */
    public static final String SERVER_REFRESH_TIME = "server_refresh_time";
    /**
     * 最近一次更新服务器地址所处的网络环境
     */
    public static final String SERVER_REFRESH_NETWORK = "server_refresh_network";

    /**
     * SP名称
     */
    private static final String DNS_SP = "na_dns_sp";

    /**
     * 清除数据
     *
     * @param context Context
     * @param name    SP的名称
     */
    public static void clearAll(Context context, String name) {
        if (context != null) {
            SharedPreferences.Editor editor =
                    SharedPreferenceProxy.getSharedPreferences(context, name).edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 获取Long类型数据
     *
     * @param context Context
     * @param name    SP的名称字段
     * @param key     SP的key
     * @param defVal  数据默认值
     *
     * @return 数据结果
     */
    public static long getLong(Context context, String name, String key, long defVal) {
        if (context != null) {
            return SharedPreferenceProxy.getSharedPreferences(context, name).getLong(key, defVal);
        }

        return defVal;
    }

    /**
     * @see #getString(Context, String, String, String)
     */
    public static String getString(Context context, String key) {
        return getString(context, DNS_SP, key);
    }

    /**
     * 查询所有缓存数据
     *
     * @param context Context
     * @param name    SP名称
     *
     * @return 所有数据
     */
    public static Map<String, String> queryAll(Context context, String name) {
        if (context != null) {
            // getAll's map is changed in place to hold decrypted values. Non-string entries are
            // turned to text with String.valueOf before decrypting. An empty file yields null.
            Map<String, String> all = (Map<String, String>) SharedPreferenceProxy.getSharedPreferences(context, name).getAll();
            if (all == null || all.size() == 0) {
                return null;
            }

            for (String key : all.keySet()) {
                // Every value in the file is decrypted, so this only suits files written through
                // the encrypting save methods.
                String value = AESUtil.decrypt(String.valueOf(all.get(key)));
                all.put(key, value);
            }

            return all;
        }

        return null;
    }

    /**
     * 删除数据
     *
     * @param context Context
     * @param name    SP名称
     * @param key     对应数据的KEY
     */
    public static void remove(Context context, String name, String key) {
        if (context != null) {
            SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, name).edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * 添加Long类型的数据
     *
     * @param context Context
     * @param name    SP的名称
     * @param key     SP数据的Key
     * @param value   SP数据的Value
     */
    public static void saveLong(Context context, String name, String key, long value) {
        if (context != null) {
            SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, name).edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * 保存服务器列表
     *
     * @param context Context
     * @param name    SP的名称
     * @param servers 服务器地址
     */
    public static void saveServerList(Context context, String name, List<ServerAddress> servers) {
        if (context == null) {
            return;
        }
        // An empty or null list saves nothing and leaves the old entries in place.
        if (servers == null || servers.size() == 0) {
            return;
        }

        SharedPreferences.Editor editor = SharedPreferenceProxy.getSharedPreferences(context, name).edit();
        int count = servers.size();
        ServerAddress server;
        for (int i = 0; i < count; i++) {
            server = servers.get(i);
            if (server != null) {
                // The server URL is the key, so two servers with the same URL keep only the last
                // one.
                String key = server.getUrl();
                String value = server.toString();
                editor.putString(key, AESUtil.encrypt(value));
            }
        }

        editor.apply();
    }

    /**
     * @see #saveString(Context, String, String, String)
     */
    public static void saveString(Context context, String key, String value) {
        saveString(context, DNS_SP, key, value);
    }

    /**
     * @see #getString(Context, String, String, String)
     */
    public static String getString(Context context, String name, String key) {
        return getString(context, name, key, null);
    }

    /**
     * 加密后保存字符串数据
     *
     * @param context Context
     * @param name    SP的名称
     * @param key     数据对应的Key值
     * @param value   数据
     */
    public static void saveString(Context context, String name, String key, String value) {
        if (context != null) {
            // Values are stored encrypted. getString decrypts them, so the two must stay paired.
            value = AESUtil.encrypt(value);
            SharedPreferences.Editor editor =
                    SharedPreferenceProxy.getSharedPreferences(context, name).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * 获取解密后的字符串数据
     *
     * @param context Context
     * @param name    SP的名称
     * @param key     数据对应的Key值
     * @param defVal  数据默认值
     *
     * @return 对应数据
     */
    public static String getString(Context context, String name, String key, String defVal) {
        if (context != null) {
            // The default goes through decrypt too when the key is absent. What comes back for a
            // default depends on AESUtil.
            String data = SharedPreferenceProxy.getSharedPreferences(context, name).getString(key, defVal);
            data = AESUtil.decrypt(data);

            return data;
        }

        return defVal;
    }
}
