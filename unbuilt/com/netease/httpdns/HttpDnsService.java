/*
 * Resolves domain names to IP addresses over HTTP lookups for a single process-wide instance,
 * answering callers at once from memory/disk caches or system DNS and refreshing the answer in the
 * background. init restores the cached domain map, session ID and server address list, then
 * decides whether to fetch a fresh server list; only after a successful or recent server list does
 * isServerRequestSuccess open the path for domain lookups. Every lookup goes through
 * handlerMultiHttpDNS, which tries HTTPS, then HTTP, and writes each answer into DNSConfig and
 * DNSCacheHelper. Network-type changes seen by updateCached trigger a new server list and
 * re-resolution of the domains DNSConfig selects.
 */
package com.netease.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.netease.httpdns.cache.DNSCacheHelper;
import com.netease.httpdns.cache.ICustomerSp;
import com.netease.httpdns.cache.SharedPreferenceProxy;
import com.netease.httpdns.cache.SharedPreferencesHelper;
import com.netease.httpdns.configuration.DNSConfig;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.configuration.ThreadPool;
import com.netease.httpdns.http.FreezeManager;
import com.netease.httpdns.http.HttpUtil;
import com.netease.httpdns.http.RequestManager;
import com.netease.httpdns.listener.MultHttpDnsListener;
import com.netease.httpdns.listener.RequestStatusListener;
import com.netease.httpdns.listener.SingleHttpDnsListener;
import com.netease.httpdns.log.DNSLog;
import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.NAHttpEntity;
import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.score.ScoreSort;
import com.netease.httpdns.util.LocalDNSUtil;
import com.netease.httpdns.util.MD5Util;
import com.netease.httpdns.util.NAPhoneUtil;
import com.netease.httpdns.util.NetworkMonitor;
import com.netease.httpdns.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HttpDns 服务类
 */
public class HttpDnsService {
    private static final String SDK_VERSION = "v1.2.6.3";
    private static final String X_SDK_VERSION = "X-SDK-VERSION";
    private static final String X_OS_TYPE = "X-OS-TYPE";
    private static final String X_OS_TYPE_VALUE = "android";
    private static final String X_SESSION_ID = "X-SESSION-ID";

    private static final String SESSION_ERROR = "getSessionError";
    private static final String VERSION = "?v=";
    /**
     * Six hours in milliseconds (6 × 60 × 60 × 1000 = 21,600,000); a saved server list younger
     * than this is reused instead of refetched.
     */
    private static final long REFRESH_TIME_GAP = 6 * 60 * 60 * 1000;

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String SERVER_LIST_PATH = "/httpdns/v2/s";
    private static final String D_DOMAIN = "/httpdns/v2/d?domain=";
    private static final String FREE = "&free=on";
    private static final String SCOPE = "&scope=";

    /**
     * Initial capacity for the per-request host→IPs map and for the reverse-lookup result set.
     */
    private static final int LIST_INIT_COUNT = 8;
    /**
     * Session ID sent with every resolve request; loaded from disk in init, then regenerated on
     * each server-list fetch and persisted with a successful list.
     */
    private String mSessionID = "";

    private Context context;

    private DnsOptions options;

    private RequestStatusListener listener;

    /**
     * Static gate for handlerMultiHttpDNS: while false, no domain lookup goes to the network and
     * callers fall back to cache or system DNS.
     */
    private static boolean isServerRequestSuccess;

    private NetworkMonitor monitor;

    /**
     * Last network type handled by updateCached, compared against the current type to detect a
     * change.
     */
    private String preNetworkType;

    /**
     * Static, so only the first updateCached call in the process just records the network type
     * without refreshing anything.
     */
    private static boolean isFirstStart = true;

    private static HttpDnsService instance;

    /**
     * Lazily creates the single instance under a class lock, checking again inside the lock so two
     * racing threads do not each build one.
     */
    public static HttpDnsService getInstance() {
        if (instance == null) {
            synchronized (HttpDnsService.class) {
                if (instance == null) {
                    instance = new HttpDnsService();
                }
            }
        }
        return instance;
    }

    private HttpDnsService() {
    }

    /**
     * Returns without doing any setup when context is null, leaving the service unusable. The
     * order matters: the disk cache must be initialised before the domain map and session ID are
     * read from it, and loadServerAddress runs before refreshServerList so that the "recent list"
     * branch, which skips the network, already has server addresses in DNSConfig.
     */
    public void init(Context context, DnsOptions options) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            return;
        }

        if (options != null) {
            this.options = options;
        } else {
            // A null options argument falls back to the simple default options.
            this.options = DnsOptions.Builder.createSimpler();
        }

        ICustomerSp customerSp = this.options.getSp();
        if (customerSp != null) {
            SharedPreferenceProxy.setCustomerSp(customerSp);
        }

        // Score-based sorting is only initialised when scoring is on and the caller has not
        // supplied its own sort.
        if (this.options.getCustomSort() == null && this.options.isOpenScore()) {
            ScoreSort.getInstance().init(context);
        }

        monitor = new NetworkMonitor();
        monitor.start(context);
        DNSCacheHelper.getInstance().init(context);
        DNSConfig.setDomainInfoCache(DNSCacheHelper.getInstance().queryAllDomainInfo());
        mSessionID = DNSCacheHelper.getInstance().querySessionID();
        loadServerAddress();
        refreshServerList();
    }

    public void init(Context context) {
        init(context, DnsOptions.Builder.createSimpler());
    }

    /**
     * 预热解析域名列表
     *
     * @param length
     */
    private void getPreLoadDomainListFromCache(int length, List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<String> preLoadList = new ArrayList<String>(length);
        for (int i = 0; i < length; i++) {
            String host = list.get(i);
            if (DNSConfig.isDomainInWhiteList(host)) {
                continue;
            }
            DomainInfo domainInfo = DNSConfig.getDomainInfoFromCache(host);
            if (domainInfo == null || domainInfo.isCacheExpires()) {
                preLoadList.add(host);
            }
        }
        DNSLog.i("getPreLoadDomainListFromCache : " + preLoadList.toString());
        handlerMultiHttpDNS(preLoadList);
    }

    public void setOptions(DnsOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    /**
     * Never returns null: if init was not called or options were never set, default options are
     * created and kept.
     */
    public DnsOptions getOptions() {
        if (options == null) {
            options = DnsOptions.Builder.createSimpler();
        }
        return options;
    }

    /**
     * 清除内存和文件中的域名解析缓存
     */
    public void clearDNSCache() {
        // Clears both the in-memory domain map and the persisted IP cache, so later lookups go to
        // the network or system DNS.
        DNSConfig.clearDomainCache();
        DNSCacheHelper.getInstance().clearIpCache();
    }

    /**
     * 清除内存和文件中的PoolID/ServerIps(配置服务信息)缓存
     */
    public void clearServerCache() {
        DNSConfig.clearServerAddress();
        DNSCacheHelper.getInstance().clearServerCache();
    }

    /**
     * 域名解析预热
     */
    private void preLoadDomain() {
        // hot domain
        final List<String> list = options.getHotNameList();
        if (list == null) {
            return;
        }
        DNSLog.i("preLoadDomain hotNameList :  " + list.toString());
        final int size = list.size();
        if (size > 0) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (options.isRefreshHotDomainCache()) {
                        refreshPreLoadDomainList(size, list);
                    } else {
                        getPreLoadDomainListFromCache(size, list);
                    }
                }
            });
        }
    }

    /**
     * 刷新立即解析热门域名列表
     *
     * @param size
     */
    private void refreshPreLoadDomainList(int size, List<String> list) {
        List<String> preLoadList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            String host = list.get(i);
            if (DNSConfig.isDomainInWhiteList(host)) {
                continue;
            }
            preLoadList.add(host);
        }
        DNSLog.i("refreshPreLoadDomainList : " + preLoadList.toString());
        handlerMultiHttpDNS(preLoadList);
    }

    /**
     * 查询网络请求接口
     *
     * @param isHttps
     * @return
     */
    private String getDnsServerListUrl(boolean isHttps) {
        StringBuilder url = new StringBuilder();
        String hostUrl = DNSConfig.getDefaultRequestUrl(isHttps);

        url.append(isHttps ? HTTPS : HTTP);
        url.append(hostUrl);
        url.append(SERVER_LIST_PATH);

        return url.toString();
    }

    /**
     * 解析域名网络请求接口
     *
     * @param host
     * @param isFree  是否免费非校验
     * @param isScope 是否是scope请求
     * @param isHttps 是否https请求
     * @return
     */
    private String getDnsRequestUrl(String host, boolean isFree, boolean isScope, boolean isHttps) {
        StringBuilder url = new StringBuilder();
        String hostUrl = DNSConfig.getRequestUrl(isHttps);
        if (TextUtils.isEmpty(hostUrl)) {
            return null;
        }
        url.append(hostUrl);
        url.append(D_DOMAIN);
        url.append(host);
        if (isFree) {
            url.append(FREE);
        }
        if (isScope) {
            url.append(SCOPE);
        }
        return url.toString();
    }

    /**
     * Runs on the thread pool so init never blocks on the network; preloading hot domains is
     * placed after the server-list fetch because lookups are refused until isServerRequestSuccess
     * is set.
     */
    private void handlerServerListRequest() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                serverListRequest();
                preLoadDomain();
            }
        });
    }

    private void refreshServerList() {
        String currNetworkType = NetworkUtil.getNetworkType();
        String preNetwork = SharedPreferencesHelper.getString(context, "wangguanbu_service_config_sp",
                "server_refresh_network", "");
        // A network type different from the one saved with the last server list forces a refetch
        // even inside the six-hour window; an empty current or saved type skips this check.
        if (!TextUtils.isEmpty(currNetworkType) && !TextUtils.isEmpty(preNetwork) && !TextUtils.equals(currNetworkType, preNetwork)) {
            handlerServerListRequest();
            return;
        }
        long lastRefreshTime = SharedPreferencesHelper.getLong(context, "wangguanbu_service_config_sp",
                "server_refresh_time", -1);
        if (lastRefreshTime == -1) {
            handlerServerListRequest();
        } else {
            if (System.currentTimeMillis() - lastRefreshTime > REFRESH_TIME_GAP) {
                handlerServerListRequest();
            } else {
                isServerRequestSuccess = true;
                preLoadDomain();
            }
        }
    }

    /**
     * Tries HTTPS first and falls back to HTTP only when parsing the HTTPS response yields null. A
     * new session ID (MD5 of the device pseudo ID plus the current millisecond time) is made after
     * each attempt, so the ID saved with the list belongs to the last attempt made.
     */
    private void serverListRequest() {

        String url = getDnsServerListUrl(true);
        final NAHttpEntity requestResult = HttpUtil.httpRequestWithGet(url, getGenericDnsRequestHeader(), listener);
        List<ServerAddress> serverAddressList = ServerAddress.parseServerAddressList(context, requestResult);
        mSessionID = MD5Util.getMD5(NAPhoneUtil.getUniquePsuedoID()
                + System.currentTimeMillis());
        if (serverAddressList == null) {
            url = getDnsServerListUrl(false);
            final NAHttpEntity result = HttpUtil.httpRequestWithGet(url, getGenericDnsRequestHeader(), listener);
            serverAddressList = ServerAddress.parseServerAddressList(context, result);
            mSessionID = MD5Util.getMD5(NAPhoneUtil.getUniquePsuedoID()
                    + System.currentTimeMillis());
        }
        // A null list leaves the saved timestamp, network type and addresses untouched; a non-null
        // but empty list is still saved, yet lookups stay disabled below.
        setServerListCache(serverAddressList);
        if (serverAddressList != null && serverAddressList.size() > 0) {
            isServerRequestSuccess = true;
            // A successful list resets the freeze timing used by FreezeManager to suspend lookups
            // after failures.
            FreezeManager.getInstance().initTriggeredFreezeTime();
        } else {
            isServerRequestSuccess = false;
        }
    }

    /**
     * With no saved refresh time nothing is restored; a list older than six hours is also ignored
     * so stale server addresses are never loaded.
     */
    private void loadServerAddress() {
        long lastRefreshTime = SharedPreferencesHelper.getLong(context, "wangguanbu_service_config_sp",
                "server_refresh_time", -1);
        if (lastRefreshTime == -1) {
            return;
        }

        if (System.currentTimeMillis() - lastRefreshTime < REFRESH_TIME_GAP) {
            List<ServerAddress> listServer = DNSCacheHelper.getInstance().queryServerData();
            DNSConfig.refreshServerAddresses(listServer);
        }
    }

    /**
     * Saves the fetch time and network type read back by refreshServerList and loadServerAddress,
     * updates DNSConfig in memory, and persists the list and current session ID.
     */
    private void setServerListCache(List<ServerAddress> listServer) {

        if (listServer == null) {
            return;
        }

        SharedPreferencesHelper.saveLong(context, "wangguanbu_service_config_sp",
                "server_refresh_time", System.currentTimeMillis());
        SharedPreferencesHelper.saveString(context, "wangguanbu_service_config_sp",
                "server_refresh_network", NetworkUtil.getNetworkType());
        DNSConfig.refreshServerAddresses(listServer);
        if (context != null) {
            DNSCacheHelper.getInstance().saveServerData(listServer);
            DNSCacheHelper.getInstance().saveSessionID(mSessionID);
        }
    }

    private String modifyDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        if (host.contains("http://")) {
            host = host.replace("http://", "");
        }
        if (host.contains("https://")) {
            host = host.replace("https://", "");
        }

        return host;
    }

    /**
     * 获取通用的httpdns请求头
     *
     * @return
     */
    private Map<String, String> getGenericDnsRequestHeader() {
        Map<String, String> httpHeader = new HashMap<String, String>();
        httpHeader.put(X_SDK_VERSION, SDK_VERSION);
        httpHeader.put(X_OS_TYPE, X_OS_TYPE_VALUE);
        httpHeader.put("Host", "httpdns.n.netease.com");
        return httpHeader;
    }

    private Map<String, String> getDNSResolveRequestHeader() {
        Map<String, String> httpHeader = getGenericDnsRequestHeader();
        // An empty session ID is replaced by the SESSION_ERROR constant so the header is always
        // present.
        httpHeader.put(X_SESSION_ID, TextUtils.isEmpty(mSessionID) ? SESSION_ERROR : mSessionID);
        return httpHeader;
    }

    /**
     * 标准域名解析
     *
     * @param host
     * @return
     */
    private String getDomainServerIp(String host, SingleHttpDnsListener locDnsListener) {

        List<String> ips = getDomainServerIpList(host, locDnsListener);
        String ip;
        if (ips != null && ips.size() != 0) {
            ip = ips.get(0);
            if (locDnsListener != null) {
                locDnsListener.onIpParsed(ip);
            }
        } else {
            List<String> localIp = LocalDNSUtil.getLocalDomainIp(host);
            if (localIp != null && localIp.size() > 0) {
                ip = localIp.get(0);
            } else {
                ip = null;
            }
        }
        return ip;
    }

    /**
     * 标准域名解析
     *
     * @param host
     * @return
     */
    private List<String> getDomainServerIpList(String host, SingleHttpDnsListener locDnsListener) {
        String domain = modifyDomain(host);
        List<String> ips = new ArrayList<String>();
        List<String> hostList = new ArrayList<String>();
        hostList.add(domain);
        List<DomainInfo> list = getMultDomainIpList(hostList, null);
        if (list != null && list.size() > 0) {
            DomainInfo info = list.get(0);
            if (info != null) {
                ips = info.getIps();
            }
        }

        if (ips == null || ips.size() == 0) {
            DNSLog.e(">>>>>>>>>> domain : " + host + " request failed !");
            ips = LocalDNSUtil.getLocalDomainIp(domain);
        }

        if (locDnsListener != null) {
            locDnsListener.onIpsParsed(ips);
        }
        return ips;
    }

    /**
     * 批量请求
     *
     * @param list
     */
    private List<DomainInfo> getMultDomainIpList(List<String> list, MultHttpDnsListener listener) {

        if (list == null || list.size() == 0) {
            return null;
        }

        List<DomainInfo> domainList = new ArrayList<DomainInfo>();

        List<String> requestList = new ArrayList<String>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String host = list.get(i);
            if (DNSConfig.isDomainInWhiteList(host)) {
                DomainInfo domainInfo = new DomainInfo();
                domainInfo.setHost(host);
                domainInfo.setIps(LocalDNSUtil.getLocalDomainIp(host));
                domainList.add(domainInfo);
                continue;
            }
            String domain = modifyDomain(host);
            DomainInfo domainInfo = DNSConfig.getDomainInfoFromCache(domain);
            if (domainInfo == null) {
                requestList.add(domain);
            } else {
                domainList.add(domainInfo);
            }
        }

        List<String> advantList = getAdventDomain();
        List<String> reqList = new ArrayList<String>(requestList);
        if (advantList != null && advantList.size() > 0) {
            // Advent hosts ride along in the same request so their cache is refreshed, but they
            // are not added to the returned list.
            reqList.addAll(advantList);
        }

        List<DomainInfo> ipsResultList = handlerMultiHttpDNS(reqList);
        int length = ipsResultList == null ? 0 : ipsResultList.size();
        Map<String, DomainInfo> ipsMap = new HashMap<String, DomainInfo>();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                DomainInfo domainInfo = ipsResultList.get(i);
                if (domainInfo != null && !TextUtils.isEmpty(domainInfo.getHost())) {
                    ipsMap.put(domainInfo.getHost(), domainInfo);
                }
            }
        }
        // Only hosts in requestList are matched by exact host string against the response; any
        // host the server did not return, or returned under another spelling, falls back to system
        // DNS.
        int listSize = requestList.size();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                String host = requestList.get(i);
                DomainInfo domainInfo = ipsMap.get(host);
                if (domainInfo == null) {
                    domainInfo = new DomainInfo();
                    domainInfo.setHost(host);
                    domainInfo.setIps(LocalDNSUtil.getLocalDomainIp(host));
                }
                domainList.add(domainInfo);
            }
        }

        if (listener != null) {
            listener.onIpsParsed(domainList);
        }

        return domainList;
    }

    /**
     * @param domainInfo
     */
    private void setDomainCache(DomainInfo domainInfo) {
        if (domainInfo == null || TextUtils.isEmpty(domainInfo.getHost())) {
            return;
        }
        DomainInfo domain = new DomainInfo(domainInfo);
        DNSConfig.addDomainCache(domain.getHost(), domain);

        if (context != null) {
            DNSCacheHelper.getInstance().addDomainInfo(domain.getHost(), domain);
        }
    }

    /**
     * 优先走https解析，无结果时再走http解析
     *
     * @param list
     * @return
     */
    private List<DomainInfo> handlerMultiHttpDNS(List<String> list) {

        List<DomainInfo> httpResult = handlerMultiHttpDNS(list, true);
        List<DomainInfo> httpsResult;
        if (httpResult == null || httpResult.size() == 0) {
            httpsResult = handlerMultiHttpDNS(list, false);
        } else {
            httpsResult = httpResult;
        }

        return httpsResult;
    }

    /**
     * 详细的对域名进行http请求
     *
     * @param list
     * @param isUdp 是否https请求
     * @return
     */
    private List<DomainInfo> handlerMultiHttpDNS(List<String> list, boolean isUdp) {
        if (list == null || list.size() < 1 || !isServerRequestSuccess) {
            return null;
        }
        if (NetworkUtil.isWeakNetwork()) {
            return null;
        }
        if (FreezeManager.getInstance().isHttpDnsFrozen()) {
            return null;
        }

        String domains = "";
        // 构造域名处理
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(modifyDomain(list.get(i)));
            sb.append(",");
        }
        domains = sb.toString();
        if (TextUtils.isEmpty(domains)) {
            return null;
        }
        domains = domains.substring(0, domains.length() - 1);
        String tar = getDnsRequestUrl(domains, false, options.isOpenScope(), isUdp);
        if (TextUtils.isEmpty(tar)) {
            return null;
        }
        DNSLog.i("handlerMultiHttpDNS url : " + tar);
        String url = isUdp ? HTTPS + tar : HTTP + tar;
        NAHttpEntity requestResult = RequestManager.getInstance().executeRequest(url, getDNSResolveRequestHeader(), listener);
        // A null response reports the failure time to FreezeManager, which may freeze further
        // lookups.
        if (requestResult == null) {
            long timeOut = System.currentTimeMillis();
            FreezeManager.getInstance().judgeFreeze(timeOut);
            return null;
        }

        String result = requestResult.getResponse();
        List<DomainInfo> domainList = DomainInfo.parseDomainInfoList(result);
        Map<String, List<String>> requestMap = new HashMap<String, List<String>>(LIST_INIT_COUNT);
        if (domainList != null) {
            int size = domainList.size();
            if (size > 0) {
                for (DomainInfo domainInfo : domainList) {
                    if (domainInfo != null) {
                        // Local DNS results are merged into the answer only for hosts the options
                        // name, before caching so the cache holds the merged IPs.
                        if (options.isDomainNeedMergeLocalDNS(domainInfo.getHost())) {
                            domainInfo.mergeLocalDNSResult();
                        }
                        setDomainCache(domainInfo);
                        requestMap.put(domainInfo.getHost(), domainInfo.getIps());
                    }
                }
            }
        }
        // The listener is notified even when the response parses to no domains, with an empty
        // host→IPs map.
        if (listener != null) {
            listener.requestSuccess(url, list.toString(), requestResult.getResponseCode(), result, requestMap);
        }
        return domainList;
    }

    /**
     * 获取域名解析缓存中的IP列表
     *
     * @param host
     * @return
     */
    private List<String> getCacheIpList(String host) {
        String domain;
        DomainInfo domainInfo;
        domain = modifyDomain(host);
        domainInfo = getIpFromCache(domain);
        return domainInfo != null ? domainInfo.getIps() : LocalDNSUtil.getLocalDomainIp(host);
    }

    /**
     * 从缓存中获取域名信息
     *
     * @param host
     * @return
     */
    private DomainInfo getIpFromCache(String host) {

        DomainInfo domainInfo = DNSConfig.getDomainInfoFromCache(host);
        if (domainInfo == null || domainInfo.getIps() == null || domainInfo.getIps().size() == 0) {
            return null;
        }

        boolean isExpires = domainInfo.isCacheExpires();
        DNSLog.i("getIpFromCache isExpires : " + isExpires);
        if (isExpires) {
            // 懒加载模式，在缓存过期时仍然返回缓存的数据
            return options.isUseLazyLoad() ? domainInfo : null;
        } else {
            return domainInfo;
        }
    }

    /**
     * 获取需要缓存的域名列表
     *
     * @return
     */
    private List<String> getAdventDomain() {
        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> infoMap = DNSConfig.getCacheMap().get(networkType);
        if (infoMap == null || infoMap.size() == 0) {
            return null;
        }
        List<String> list = new ArrayList<String>(infoMap.size());

        for (String key : infoMap.keySet()) {
            DomainInfo domainInfo = infoMap.get(key);
            if (domainInfo != null && domainInfo.isCacheAdvent()) {
                list.add(domainInfo.getHost());
            }
        }
        return list;
    }

    /**
     * 根据IP地址返回对应域名列表
     *
     * @param ip
     * @return
     */
    public Set<String> getDomainFromIp(String ip) {
        String networkType = NetworkUtil.getNetworkType();
        Map<String, DomainInfo> infoMap = DNSConfig.getCacheMap().get(networkType);
        Set<String> set = new HashSet<String>(LIST_INIT_COUNT);

        if (infoMap == null || infoMap.size() == 0) {
            return set;
        }

        for (String key : infoMap.keySet()) {
            DomainInfo domainInfo = infoMap.get(key);
            if (domainInfo != null && domainInfo.contains(ip)) {
                set.add(domainInfo.getHost());
            }
        }
        return set;
    }

    /**
     * 异步获取域名解析结果，可能立即返回。结果在listener中返回
     *
     * @param host
     * @param locDnsListener
     * @return
     */
    public String getSingleIpByAsync(final String host, final SingleHttpDnsListener locDnsListener) {
        List<String> ipsList = getCacheIpList(host);
        String ips;
        if (ipsList != null && ipsList.size() > 0) {
            ips = ipsList.get(0);
        } else {
            ips = null;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                getDomainServerIp(host, locDnsListener);
            }
        });

        return ips;
    }

    /**
     * 异步获取域名解析ip列表，可能立即返回。结果在listener中返回
     *
     * @param host
     * @param locDnsListener
     * @return
     */
    public List<String> getIpListByAsync(final String host, final SingleHttpDnsListener locDnsListener) {
        List<String> ipList = getCacheIpList(host);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                getDomainServerIpList(host, locDnsListener);
            }
        });

        return ipList;
    }

    /**
     * 异步多域名解析，可能会立即返回。结果在监听器回调中
     *
     * @param list
     * @param listener
     * @return
     */
    public List<DomainInfo> getMultIpsWithAsync(final List<String> list, final MultHttpDnsListener listener) {
        if (list == null || list.size() == 0) {
            return null;
        }

        int size = list.size();
        List<DomainInfo> domainList = new ArrayList<DomainInfo>(size);
        for (int i = 0; i < size; i++) {
            String host = list.get(i);
            String domain = modifyDomain(host);
            domain = modifyDomain(domain);
            DomainInfo domainInfo = getIpFromCache(domain);
            if (domainInfo != null) {
                domainList.add(domainInfo);
            } else {
                domainInfo = new DomainInfo();
                domainInfo.setHost(host);
                domainInfo.setIps(LocalDNSUtil.getLocalDomainIp(host));
                domainList.add(domainInfo);
            }
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                getMultDomainIpList(list, listener);
            }
        });

        return domainList;
    }

    /**
     * A null listener is ignored; removeRequestStatusListener is the way to clear it.
     */
    public void setRequestStatusListener(RequestStatusListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void removeRequestStatusListener() {
        listener = null;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 关闭监听网络状态的BroadcastReceiver
     */
    public void stopNetworkMonitor() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    /**
     * Ignores an empty or unchanged network type. After the first recorded type, each change asks
     * DNSConfig which domains to re-resolve, then on the thread pool refetches the server list
     * before resolving them, since the lookup depends on the new list. preNetworkType is updated
     * on the calling thread right after the task is queued, so a repeat call with the same type
     * returns early.
     */
    public void updateCached() {
        final String networkType = NetworkUtil.getNetworkType();
        if (TextUtils.isEmpty(networkType) || networkType.equals(preNetworkType)) {
            return;
        }

        if (isFirstStart) {
            isFirstStart = false;
            preNetworkType = networkType;
            return;
        }

        DNSLog.i("networkType : " + networkType + "  preNetworkType : " + preNetworkType);
        final List<String> domainList = DNSConfig.updateWhenNetworkChange(networkType, preNetworkType, options);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                serverListRequest();
                handlerMultiHttpDNS(domainList);
            }
        });

        preNetworkType = networkType;
    }
}
