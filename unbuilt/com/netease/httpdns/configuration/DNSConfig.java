/*
 * Holds process-wide HttpDNS state in static fields: an in-memory domain cache keyed by network
 * type and then by domain, a default server list built once from REQUEST_URL, and a server list
 * that refreshServerAddresses replaces. Request URLs come from a randomly chosen server in either
 * list. On a network change, the cache decides which domains to resolve again.
 */
package com.netease.httpdns.configuration;

import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class DNSConfig implements DNSRequestUrl {
    /**
     * 初始化List列表的size
     */
    private static final int INIT_LIST_SIZE = 8;
    /**
     * 域名的缓存Map
     * <p>
     * Map第一个参数 为网络类型标识
     * Map的第二个参数为 缓存的域名及其信息
     */
    private static final Map<String, Map<String, DomainInfo>> DOMAIN_CACHE =
            new HashMap<>(INIT_LIST_SIZE);
    /**
     * 默认HttpDNS服务器列表
     */
    private static final List<ServerAddress> DEFAULT_ADDRESSES = new ArrayList<>(INIT_LIST_SIZE);
    /**
     * HttpDNS服务器列表
     */
    private static final List<ServerAddress> ADDRESSES = new ArrayList<>(INIT_LIST_SIZE);

    static {
        // Runs once at class load, so DEFAULT_ADDRESSES is filled before any static method is
        // used.
        initAddress();
    }

    /**
     * 添加对应域名的ip缓存
     *
     * @param domain     域名
     * @param domainInfo 域名IP缓存
     */
    public static synchronized void addDomainCache(String domain, DomainInfo domainInfo) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> domainMap = DOMAIN_CACHE.get(networkType);
        if (domainMap == null) {
            domainMap = new ConcurrentHashMap<>();
            DOMAIN_CACHE.put(networkType, domainMap);
        }

        // Writes under whatever network type is current at call time, so the same domain can hold
        // different records per network.
        domainMap.remove(domain);
        domainMap.put(domain, domainInfo);
    }

    /**
     * 清楚域名缓存
     */
    public static synchronized void clearDomainCache() {
        DOMAIN_CACHE.clear();
    }

    /**
     * 清空服务器地址
     */
    public static synchronized void clearServerAddress() {
        ADDRESSES.clear();
    }

    /**
     * 获取缓存数据
     */
    public static Map<String, Map<String, DomainInfo>> getCacheMap() {
        // Returns the live map without locking, so changes made by callers change the cache
        // itself.
        return DOMAIN_CACHE;
    }

    /**
     * 随机获取一个默认服务器的请求地址
     */
    public static synchronized String getDefaultRequestUrl(boolean isHttps) {
        int length = DEFAULT_ADDRESSES.size();
        if (0 == length) {
            return isHttps ? REQUEST_URL[0] + ":443" : REQUEST_URL[0] + ":80";
        }

        // Spreads requests across default servers; with three defaults the index is 0, 1 or 2.
        int randomNum = radomUrlIndex(length);
        ServerAddress server = DEFAULT_ADDRESSES.get(randomNum);
        if (server == null) {
            return isHttps ? REQUEST_URL[0] + ":443" : REQUEST_URL[0] + ":80";
        }

        return server.getRequestUrl(isHttps);
    }

    /**
     * 获取域名对应的IP
     *
     * @param domain 待查询的域名
     *
     * @return 域名IP
     */
    public static synchronized DomainInfo getDomainInfoFromCache(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> domainMap = DOMAIN_CACHE.get(networkType);
        if (domainMap == null) {
            return null;
        }

        return domainMap.get(domain);
    }

    /**
     * Returns null when refreshServerAddresses has never supplied a non-empty list or after
     * clearServerAddress.
     */
    public static synchronized String getRequestUrl(boolean isHttps) {
        int length = ADDRESSES.size();
        if (0 == length) {
            return null;
        }

        int randomNum = radomUrlIndex(length);
        ServerAddress server = ADDRESSES.get(randomNum);
        if (server == null) {
            return null;
        }

        return server.getRequestUrl(isHttps);
    }

    /**
     * 初始化Server的地址
     */
    private static void initAddress() {
        // Each entry of REQUEST_URL becomes one default server on port 443.
        int length = REQUEST_URL.length;
        for (int i = 0; i < length; i++) {
            DEFAULT_ADDRESSES.add(new ServerAddress(REQUEST_URL[i], "443"));
        }
    }

    /**
     * 判断域名是否在白名单中
     *
     * @param domain 待判断的域名
     *
     * @return true 在白名单中 false 不在白名单中
     */
    public static boolean isDomainInWhiteList(String domain) {
        List<String> whitelist = HttpDnsService.getInstance().getOptions().getWhiteNameList();
        // A null whitelist or an absent domain both give false.
        return whitelist != null && whitelist.contains(domain);
    }

    private static synchronized int radomUrlIndex(int length) {
        // Creates a new Random for each call; nextInt returns a value from 0 up to length minus 1.
        return new Random().nextInt(length);
    }

    public static synchronized void refreshServerAddresses(List<ServerAddress> servers) {
        // A null or empty list is ignored, so an empty update keeps the previous servers.
        if (servers != null && servers.size() > 0) {
            ADDRESSES.clear();
            ADDRESSES.addAll(servers);
        }
    }

    /**
     * 域名缓存
     *
     * @param domainMap 待缓存的数据
     */
    public static synchronized void setDomainInfoCache(Map<String, Map<String, DomainInfo>> domainMap) {
        if (domainMap != null) {
            // Replaces the whole cache with the given entries; the inner maps are the caller's
            // objects, not copies.
            DOMAIN_CACHE.clear();
            DOMAIN_CACHE.putAll(domainMap);
        }
    }

    /**
     * httpDns热点域名更新策略,根据网络类型切换对应的域名
     * 切换网络时，优先获取原网络下缓存解析过的域名
     *
     * @param networkType      当前网络类型
     * @param cacheNetworkType 读取缓存所用的网络类型
     * @param option           配置，无缓存时使用其热点域名列表
     */
    public static synchronized List<String> updateWhenNetworkChange(String networkType,
                                                                    String cacheNetworkType,
                                                                    DnsOptions option) {

        List<String> domainList = null;

        Map<String, Map<String, DomainInfo>> mapList = DNSConfig.getCacheMap();
        // networkType must be non-null here, since the log line calls startsWith on it.
        DNSLog.i("networkType : " + networkType + " , isHasCache : " + mapList.keySet().contains(networkType) + " , isWifi : " + networkType.startsWith("wifi_"));

        // Uses cached domains only when some network has a cache and cacheNetworkType is one of
        // them. For example, if only network A is cached and cacheNetworkType is B, the result is
        // the options' hot list.
        if (mapList.size() > 0) {

            Map<String, DomainInfo> domainInfoMap = DNSConfig.getCacheMap().get(cacheNetworkType);
            if (domainInfoMap != null) {
                domainList = new ArrayList<>(domainInfoMap.keySet());
                DNSLog.i("updateCached  domainList : " + domainList.toString());
            } else {
                // Returns the options' own hot-name list, not a copy, so callers that change it
                // also change the options.
                domainList = option.getHotNameList();
            }
        } else {
            domainList = option.getHotNameList();
        }

        return domainList;
    }
}
