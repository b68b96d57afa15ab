/*
 * Persists resolved domain records, the HttpDNS server list and a session id in SharedPreferences
 * through SharedPreferencesHelper. Every stored string passes through its encrypt and decrypt
 * step. Domain records sit in one preferences file. Each key there is a network type, and each
 * value is a JSON object that maps a domain to its serialized DomainInfo, so a domain resolved on
 * two networks is stored twice. The helper is a lazily created singleton, and init must run first:
 * until it stores a context, every method returns early with null, an empty string or no write.
 */
package com.netease.httpdns.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地DNS缓存类
 */
public class DNSCacheHelper {
    /**
     * Holds the session id under SESSION_KEY; clearServerCache wipes this file too, so clearing
     * server data also drops the session.
     */
    public static final String SERVICE_CONFIG_SP_NAME = "wangguanbu_service_config_sp";
    public static final String SESSION_KEY = "session_id";
    private static final String DOMAIN_SP_NAME = "wangguanbu_domain_sp";
    // 服务器最新配置
    private static final String SERVICE_SP_NAME = "wangguanbu_service_sp";
    // 同步锁
    private static final byte[] synLock = new byte[1];
    // 实例
    private static DNSCacheHelper instance;
    // 上下文
    private Context mContext;

    private DNSCacheHelper() {

    }

    /**
     * Checks for an instance, then checks again inside the lock, so concurrent first callers
     * create only one.
     */
    public static DNSCacheHelper getInstance() {
        if (instance == null) {
            synchronized (synLock) {
                if (instance == null) {
                    instance = new DNSCacheHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 缓存某个Domain的IP
     *
     * @param domain     域名
     * @param domainInfo IP信息
     */
    public void addDomainInfo(String domain, DomainInfo domainInfo) {
        // All three guards return silently, so a missing context, a null record or an empty domain
        // leaves storage unchanged.
        if (mContext == null) {
            return;
        }
        if (domainInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        // The read, modify and write of the per-network JSON happen under synLock, so two adds
        // through this method cannot overwrite each other's entries.
        synchronized (synLock) {
            String networkType = NetworkUtil.getNetworkType();
            String json = SharedPreferencesHelper.getString(mContext, DOMAIN_SP_NAME, networkType);
            JSONObject jsonObject = null;
            if (TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject();
            } else {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A null object here means the stored JSON failed to parse; returning leaves that
            // entry as it is rather than replacing it with a one-domain object.
            if (jsonObject == null) {
                return;
            }

            // The put below replaces the value whether or not it was removed, and the whole object
            // is then written back under the current network type.
            if (!TextUtils.isEmpty(jsonObject.optString(domain))) {
                jsonObject.remove(domain);
            }
            try {
                jsonObject.put(domain, domainInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferencesHelper.saveString(mContext, DOMAIN_SP_NAME, networkType, jsonObject.toString());
        }
    }

    /**
     * 清除解析结果
     */
    public synchronized void clearIpCache() {
        // Drops every network's domain records at once; the in-memory copy held by DNSConfig is
        // not touched here.
        if (mContext != null) {
            SharedPreferencesHelper.clearAll(mContext, DOMAIN_SP_NAME);
        }
    }

    /**
     * 清除服务器配置
     */
    public synchronized void clearServerCache() {
        if (mContext != null) {
            SharedPreferencesHelper.clearAll(mContext, SERVICE_SP_NAME);
            SharedPreferencesHelper.clearAll(mContext, DNSCacheHelper.SERVICE_CONFIG_SP_NAME);
        }
    }

    /**
     * 删除DNS缓存
     *
     * @param domain 域名
     */
    public void deleteDomainInfo(String domain) {
        // Deletes the domain only under the current network type; records stored under other
        // network types stay.
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (mContext == null) {
            return;
        }

        synchronized (synLock) {
            String networkType = NetworkUtil.getNetworkType();
            String json = SharedPreferencesHelper.getString(mContext, DOMAIN_SP_NAME, networkType);
            if (TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject == null) {
                return;
            }

            jsonObject.remove(domain);

            SharedPreferencesHelper.saveString(mContext, DOMAIN_SP_NAME, networkType, jsonObject.toString());
        }
    }

    /**
     * Keeps the application context rather than the given one; a null context is ignored and
     * leaves any earlier one in place.
     */
    public void init(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    /**
     * 所有缓存的domain信息
     *
     * @return 缓存map, map的key是网络类型, value是域名与对应信息的map
     */
    public Map<String, Map<String, DomainInfo>> queryAllDomainInfo() {
        if (mContext == null) {
            return null;
        }

        Map<String, Map<String, DomainInfo>> results = new HashMap<>();
        synchronized (synLock) {
            Map<String, String> domainMap = SharedPreferencesHelper.queryAll(mContext, DOMAIN_SP_NAME);
            if (domainMap == null || domainMap.size() == 0) {
                // Returns null, not an empty map, when nothing is stored, so callers must check
                // for null.
                return null;
            }

            for (Map.Entry<String, String> entry : domainMap.entrySet()) {
                if (entry == null) {
                    continue;
                }

                String key = entry.getKey();
                String json = entry.getValue();
                // Entries with empty or unparseable JSON are skipped, so one corrupt network type
                // does not hide the others.
                if (TextUtils.isEmpty(json)) {
                    continue;
                }

                JSONObject jsonObject = null;
                Map<String, DomainInfo> ipMap = new ConcurrentHashMap<>();
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject == null) {
                    continue;
                }

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String ipKey = iterator.next();
                    DomainInfo domainInfo = DomainInfo.getDomainFromCache(jsonObject.optString(ipKey));
                    if (domainInfo != null) {
                        // The inner map is keyed by the parsed record's host, not by the JSON key;
                        // if two entries share a host, the later one in iteration wins.
                        ipMap.put(domainInfo.getHost(), domainInfo);
                    }
                }

                results.put(key, ipMap);
            }
        }

        return results;
    }

    /**
     * 查询服务器列表
     *
     * @return 服务器列表
     */
    public List<ServerAddress> queryServerData() {
        if (mContext == null) {
            return null;
        }

        // Unlike the domain methods, this read takes neither synLock nor the instance lock.
        Map<String, String> result = SharedPreferencesHelper.queryAll(mContext, SERVICE_SP_NAME);
        if (result == null || result.size() == 0) {
            return null;
        }

        List<ServerAddress> servers = new ArrayList<>();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            if (entry == null) {
                continue;
            }

            String json = entry.getValue();
            if (TextUtils.isEmpty(json)) {
                continue;
            }

            // Values already come back decrypted from queryAll; addresses that fail to parse are
            // dropped, so the result can be an empty list while stored data exists.
            ServerAddress address = ServerAddress.getServerFromJson(json);
            if (address != null) {
                servers.add(address);
            }
        }

        return servers;
    }

    /**
     * 查询SessionID
     *
     * @return SessionID
     */
    public synchronized String querySessionID() {
        if (mContext == null) {
            return "";
        }

        return SharedPreferencesHelper.getString(
                mContext,
                DNSCacheHelper.SERVICE_CONFIG_SP_NAME,
                SESSION_KEY,
                ""
        );
    }

    /**
     * 保存HttpDNS服务器的地址
     *
     * @param servers 服务器列表
     */
    public synchronized void saveServerData(List<ServerAddress> servers) {
        if (mContext == null) {
            return;
        }

        // Entries are keyed by server URL and nothing is cleared first, so a saved list adds to or
        // overwrites earlier servers, and a null or empty list writes nothing.
        SharedPreferencesHelper.saveServerList(mContext, SERVICE_SP_NAME, servers);
    }

    /**
     * 保存Session ID
     *
     * @param session Session ID
     */
    public synchronized void saveSessionID(String session) {
        if (mContext == null) {
            return;
        }

        SharedPreferencesHelper.saveString(
                mContext,
                DNSCacheHelper.SERVICE_CONFIG_SP_NAME,
                SESSION_KEY,
                session
        );
    }

}
