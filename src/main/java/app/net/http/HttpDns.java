/*
 * Implements OkHttp's Dns hook by resolving a host through the system resolver, an HTTP DNS
 * resolver, or both, and reports each step to SdkCore.eventLogger when one is set. Until SdkCore
 * is ready only the system resolver is used. After that, shouldUseHttpDns picks which source goes
 * first, and the other one serves as the fallback. That choice compares a random bucket stored in
 * CommonPrefs against sampleRate, so a device stays in the same group across runs. A successful
 * lookup stores its addresses in hostCache, while a failed one removes the host and throws. Failed
 * HTTP lookups start a background reachability probe, and its outcome is logged.
 */
package app.net.http;

import android.os.SystemClock;
import android.text.TextUtils;

import app.prefs.CommonPrefs;
import app.sdk.SdkCore;
import app.util.CollectionUtils;
import app.util.DateUtils;
import app.util.LazyHolder;
import app.util.NetworkUtils;

import com.netease.cbgbase.common.Logger;
import com.netease.cbgbase.common.TaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dns;

public class HttpDns implements Dns {

    private static LazyHolder<HttpDns> INSTANCE = new LazyHolder<HttpDns>() {
        @Override
        protected HttpDns create() {
            return new HttpDns();
        }
    };

    /**
     * Starts with httpDnsPrior off, the switch open and the bucket at -1, which means not yet
     * loaded, so the first isSampled call reads the bucket from prefs or creates it.
     */
    private HttpDns() {
        new AtomicInteger();
        hostCache = new ConcurrentHashMap<>();
        httpDnsPrior = false;
        httpDnsSwitchOpen = true;
        targetBucket = -1;
    }

    /**
     * The label goes into the "access" field of logEvent.
     */
    enum LookupSource {
        ENTRANCE("entrance"),
        LOCAL("local_dns"),
        HTTP("http_dns"),
        NONE("none");

        String label;

        LookupSource(String label) {
            this.label = label;
        }
    }

    /**
     * The label goes into the "result" field of logLookup.
     */
    enum LookupResult {
        SUCCESS("1"), FAIL("0");

        String label;

        LookupResult(String label) {
            this.label = label;
        }
    }

    /**
     * The label goes into the "http_dns_prior" field of logLookup.
     */
    enum DnsSource {
        HTTP_DNS("1"), LOCAL_DNS("0");

        String label;

        DnsSource(String label) {
            this.label = label;
        }
    }

    /**
     * The label goes into the "dns_type" field of logLookup. The per-source helpers use LOCAL and
     * HTTP, and lookup uses MIXED for the whole resolution.
     */
    enum DnsType {
        HTTP("http_dns"),
        LOCAL("local_dns"),
        MIXED("mixed");

        String label;

        DnsType(String label) {
            this.label = label;
        }
    }

    public static HttpDns getInstance() {
        return INSTANCE.get();
    }


    private Map<String, List<InetAddress>> hostCache;

    /**
     * When true, the sampling result is inverted, so sampled devices resolve locally first.
     */
    private boolean httpDnsPrior;

    /**
     * The two addresses that checkNetwork probes after a failed HTTP DNS lookup.
     */
    static String[] probeUrls = {"http://203.0.113.1", "http://203.0.113.2"};

    private boolean httpDnsSwitchOpen;
    /**
     * Holds -1 until it is loaded. After that it is a value from prefs or a random draw in [0,
     * Integer.MAX_VALUE).
     */
    private int targetBucket;
    private double sampleRate;
    /**
     * Holds the last threshold computed by isSampled. lookup only reads it for its log line.
     */
    private long sampleThreshold;

    /**
     * A rate outside (0, 1] or a closed switch means the device is not sampled. When prefs also
     * hold -1, a new bucket is drawn and saved, so the choice lasts across runs. With sampleRate
     * 0.25 the threshold is round(2147483647 × 0.25) = 536870912, which passes about a quarter of
     * the buckets. A rate of 1.0 gives Integer.MAX_VALUE, which every drawn bucket passes because
     * the comparison below is inclusive.
     */
    public synchronized boolean isSampled() {
        if (sampleRate <= 0.0 || sampleRate > 1.0) {
            return false;
        }
        if (!httpDnsSwitchOpen) {
            return false;
        }
        if (targetBucket == -1) {
            targetBucket = CommonPrefs.getInstance().httpDnsPriorInt.getValue();
            if (targetBucket == -1) {
                Random random = new Random();
                targetBucket = random.nextInt(Integer.MAX_VALUE);
                CommonPrefs.getInstance().httpDnsPriorInt.setValue(targetBucket);
            }
        }

        try {
            sampleThreshold = Math.round((double) Integer.MAX_VALUE * sampleRate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return targetBucket <= sampleThreshold;
    }

    /**
     * Sampled devices go HTTP-first unless httpDnsPrior is set. When it is set, unsampled devices
     * go HTTP-first instead.
     */
    public synchronized boolean shouldUseHttpDns() {
        if (httpDnsPrior) {
            return !isSampled();
        } else {
            return isSampled();
        }


    }

    public synchronized boolean isHttpDnsPrior() {
        return httpDnsPrior;
    }


    /**
     * Runs on TaskExecutor so the lookup does not wait for the probes. The second address is tried
     * only when the first one is not reachable.
     */
    private void checkNetwork(String host) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dns1 = probeUrls[0];
                String dns2 = probeUrls[1];
                boolean isOk = NetworkUtils.isReachable(dns1);
                if (!isOk) {
                    isOk = NetworkUtils.isReachable(dns2);
                }
                String errorMsg = isOk ? "network_success" : "network_fail";
                logEvent("error", host, errorMsg, LookupSource.NONE);
                Logger.log("http_dns_cbg", "network_check_result:" + isOk);

            }
        });
    }


    /**
     * Returns null rather than throwing when the system resolver reports an unknown host.
     */
    private List<InetAddress> lookupLocal(String host) {
        List<InetAddress> addressList = null;
        try {
            Logger.log("http_dns_cbg", "local dns lookup begin--> " + host);
            addressList = Dns.SYSTEM.lookup(host);
            Logger.log("http_dns_cbg",
                    "local dns lookup end--> " + host + " - result is empty --> " + CollectionUtils
                            .isEmpty(addressList));
        } catch (UnknownHostException e) {
            Logger.log("http_dns_cbg",
                    "local dns has error , add error record --> " + host + " time --> " + DateUtils
                            .format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }
        return addressList;
    }


    /**
     * Times the whole resolution, fallback included. Along with the per-source records written by
     * the helpers, it logs one MIXED record. The debug log line already calls shouldUseHttpDns, so
     * the bucket may be loaded even on the pre-ready path.
     */
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        logEvent("access", host, "", LookupSource.ENTRANCE);

        Logger.log("http_dns_cbg",
                "lookup begin --> " + host + " | " + toString() + " | " + Thread.currentThread()
                        .getId() + " |httpDnsPrior-> " + shouldUseHttpDns() +
                        " |httpDnsPriorSwitchOpen-> " + httpDnsSwitchOpen + " |targetInt-> "
                        + targetBucket + " |sampleInt-> " + sampleThreshold +
                        " |httpdnsPriorSampleRate-> " + sampleRate);

        List<InetAddress> addressList = null;

        long beginTimeStamp = SystemClock.elapsedRealtime();

        if (!SdkCore.isReady()) {
            addressList = lookupLocalWithLog(host);
        } else {
            if (shouldUseHttpDns()) {
                addressList = lookupHttpThenLocal(host);
            } else {
                addressList = lookupLocalThenHttp(host);
            }
        }
        long lookupDuration = SystemClock.elapsedRealtime() - beginTimeStamp;

        // OkHttp's Dns contract expects an exception rather than an empty list, so an empty result
        // ends in UnknownHostException after the host's cached entry is removed.
        if (CollectionUtils.isEmpty(addressList)) {
            evictHost(host);
            logLookup(host, currentPriorSource(), lookupDuration, DnsType.MIXED,
                    LookupResult.FAIL);
            throw new UnknownHostException(host);
        } else {
            cacheIps(host, addressList);
            logLookup(host, currentPriorSource(), lookupDuration, DnsType.MIXED,
                    LookupResult.SUCCESS);
        }

        Logger.log("http_dns_cbg", "lookup end --> " + addressList.toString() + " | " + host);
        return addressList;
    }


    /**
     * Replaces any list already stored for the host.
     */
    private synchronized void cacheIps(String host, List<InetAddress> addressList) {
        try {
            hostCache.put(host, addressList);
            Logger.log("http_dns_cbg",
                    "ip-action--addIp->" + "host: " + host + " |address: " + addressList.toString());
        } catch (Exception e) {
        }
    }

    private synchronized void evictHost(String host) {
        try {
            hostCache.remove(host);
            Logger.log("http_dns_cbg", "ip-action--removeIp->" + host);
        } catch (Exception e) {
        }

    }


    /**
     * The HTTP resolver is asked only when the system resolver yields nothing.
     */
    private List<InetAddress> lookupLocalThenHttp(String host) {
        List<InetAddress> addressList;
        addressList = lookupLocalWithLog(host);
        if (CollectionUtils.isEmpty(addressList)) {
            addressList = lookupHttp(host);
        }
        return addressList;
    }


    /**
     * The system resolver is asked only when HTTP DNS yields nothing.
     */
    private List<InetAddress> lookupHttpThenLocal(String host) {

        List<InetAddress> addressList;
        addressList = lookupHttp(host);
        if (CollectionUtils.isEmpty(addressList)) {
            addressList = lookupLocalWithLog(host);
        }
        return addressList;
    }

    /**
     * Private, loopback or similar addresses are logged as errorIp_local but still returned to the
     * caller.
     */
    private List<InetAddress> lookupLocalWithLog(String host) {
        logEvent("access", host, null, LookupSource.LOCAL);
        long beginTimestamp = SystemClock.elapsedRealtime();
        List<InetAddress> addressList = lookupLocal(host);
        if (!CollectionUtils.isEmpty(addressList) && hasInvalidIp(addressList)) {
            logEvent("error", host, "errorIp_local:" + addressList.toString(),
                    LookupSource.NONE);
        }

        logLookup(host, currentPriorSource(), SystemClock.elapsedRealtime() - beginTimestamp,
                DnsType.LOCAL,
                CollectionUtils.isEmpty(addressList) ? LookupResult.FAIL : LookupResult.SUCCESS);
        return addressList;
    }

    /**
     * Reports the order the current settings would pick, even when it is called from the
     * local-only path used before SdkCore is ready.
     */
    private DnsSource currentPriorSource() {
        return shouldUseHttpDns() ? DnsSource.HTTP_DNS : DnsSource.LOCAL_DNS;
    }

    /**
     * The resolver's map carries key_error_msg on failure and otherwise key_ip_list, a list of
     * address strings. Strings that getAllByName rejects are skipped, so a partly bad list still
     * yields its good addresses. Every path that ends with no addresses starts checkNetwork,
     * except a null map.
     */
    private List<InetAddress> lookupHttp(String host) {
        List<InetAddress> addressList = null;
        long beginTimeStamp = SystemClock.elapsedRealtime();
        logEvent("access", host, null, LookupSource.HTTP);
        HttpDnsResolver.init2();
        Map<String, Object> ipMap = new HttpDnsResolver().resolve(host);

        if (ipMap != null) {
            String errorMsg = (String) ipMap.get("key_error_msg");
            if (!TextUtils.isEmpty(errorMsg)) {
                Logger.log("http_dns_cbg", errorMsg);
                logEvent("error", host, errorMsg, LookupSource.NONE);
                checkNetwork(host);
            } else {
                List<String> ipList = (List<String>) ipMap.get("key_ip_list");
                Logger.log("http_dns_cbg", "http dns ipList --> " + ipList);
                if (!CollectionUtils.isEmpty(ipList)) {
                    addressList = new ArrayList<>();
                    for (String address : ipList) {
                        List<InetAddress> ipAddresses = null;
                        try {
                            // For an IP literal, getAllByName only parses the string. A host name
                            // here would go through the system resolver.
                            ipAddresses = Arrays.asList(InetAddress.getAllByName(address));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        if (!CollectionUtils.isEmpty(ipAddresses)) {
                            addressList.addAll(ipAddresses);
                        }
                    }
                    if (!CollectionUtils.isEmpty(addressList)) {
                        logEvent("success", host, addressList.toString(), LookupSource.NONE);
                    } else {
                        logEvent("error", host, "dns_addressList_is_empty(1)", LookupSource.NONE);
                        checkNetwork(host);
                    }
                } else {
                    logEvent("error", host, "dns_addressList_is_empty(2)", LookupSource.NONE);
                    checkNetwork(host);
                }
                Logger.log("http_dns_cbg", "http dns final addressList--> " + (
                        CollectionUtils.isEmpty(addressList) ? "null" : addressList.toString()));
            }
        }
        // As on the local path, suspicious addresses are logged as errorIp_http but still
        // returned.
        if (!CollectionUtils.isEmpty(addressList) && hasInvalidIp(addressList)) {
            logEvent("error", host, "errorIp_http:" + addressList.toString(),
                    LookupSource.NONE);
        }

        logLookup(host, currentPriorSource(),
                SystemClock.elapsedRealtime() - beginTimeStamp,
                DnsType.HTTP,
                CollectionUtils.isEmpty(addressList) ? LookupResult.FAIL : LookupResult.SUCCESS
        );
        return addressList;
    }

    /**
     * Returns true at the first address of a private kind. An exception while checking counts as
     * none found.
     */
    private boolean hasInvalidIp(List<InetAddress> address) {
        try {
            for (InetAddress item : address) {
                if (isPrivateAddress(item)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Covers loopback, wildcard, link-local, multicast and site-local addresses, such as 10.x or
     * 192.168.x.
     */
    private boolean isPrivateAddress(InetAddress ia) {
        return ia.isLoopbackAddress() || ia.isAnyLocalAddress() || ia.isLinkLocalAddress() ||
                ia.isMulticastAddress() || ia.isSiteLocalAddress();
    }

    /**
     * Does nothing without an eventLogger. A null or empty domain is logged as the text "null", an
     * empty info is left out, and switch_flag reports httpDnsPrior itself, not the order that was
     * computed.
     */
    public void logEvent(String logType, String domain, String info, LookupSource access) {
        if (SdkCore.eventLogger != null) {
            Map<String, String> params = new HashMap<>();
            params.put("log_type", logType);
            params.put("log_domain", TextUtils.isEmpty(domain) ? "null" : domain);

            if (!TextUtils.isEmpty(info)) {
                params.put("log_info", info);
            }
            params.put("access", access.label);
            params.put("switch_flag", isHttpDnsPrior() ? "1" : "0");
            params.put("type", "http_dns_log");
            SdkCore.eventLogger.log("develop_performance_log", params);
        }
    }

    /**
     * Static, so it reads no instance state. pure_dns_parse is always "1". It shares the event
     * name and the type value with logEvent.
     */
    public static void logLookup(String host, DnsSource isHttpDnsPriorCurrent, long duration,
                                 DnsType dnsType, LookupResult result) {
        if (SdkCore.eventLogger != null) {
            Map<String, String> params = new HashMap<>();
            params.put("host_name", host);
            params.put("http_dns_prior", isHttpDnsPriorCurrent.label);
            params.put("pure_dns_parse", "1");
            params.put("duration", String.valueOf(duration));
            params.put("dns_type", dnsType.label);
            params.put("result", result.label);
            params.put("type", "http_dns_log");
            SdkCore.eventLogger.log("develop_performance_log", params);
        }
    }




}
