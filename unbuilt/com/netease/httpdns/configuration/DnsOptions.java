/*
 * Holds the settings of the HttpDNS client: timeouts, retry policy, TTL, domain whitelist and hot
 * list, custom storage, HTTP and sort hooks, and local-DNS merging. A nested Builder collects
 * values and build passes them to the private constructor. The constructor copies the builder's
 * list references, not the lists, so built options share whitelist and hot list with their
 * builder. Any later builder change to those lists shows up in options already built. After
 * construction only the two lists can change, through the add and set methods.
 */
package com.netease.httpdns.configuration;

import android.text.TextUtils;

import com.netease.httpdns.cache.ICustomerSp;
import com.netease.httpdns.http.IHttpRequest;
import com.netease.httpdns.listener.ISort;
import com.netease.httpdns.log.DNSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DnsOptions {
    /**
     * 默认HTTP请求超时
     */
    public static final int DEFAULT_TIME_OUT = 12000;
    /**
     * 默认请求错误重试次数
     */
    public static final int DEFAULT_REQUEST_RETRY_COUNT = 5;
    /**
     * 默认请求重试等待时间
     */
    public static final int DEFAULT_REQUEST_WAIT_TIME = 3000;
    /**
     * 不使用用户自定义TTL
     */
    public static final long NOT_USE_TTL = -1L;
    /**
     * 初始化SIZE List Size
     */
    private static final int INIT_LIST_SIZE = 8;
    /**
     * TTL域名没有部署状态
     * <p>
     * TTL 设置成-2值为该域名没有在服务端部署
     */
    private static final long NOT_DEPLOY_TLL = -2L;
    /**
     * 是否使用IP分值的方式排序
     */
    private boolean isOpenScope;

    /**
     * 使用懒加载机制
     */
    private boolean isUseLazyLoad;
    /**
     * 是否需要动态更新热点域名
     */
    private boolean isRefreshHotDomainCache;
    /**
     * 用户自定义的TTL
     */
    private long userDefinedTTL;
    /**
     * 域名白名单列表
     */
    private List<String> domainWhileList;
    /**
     * 需要缓存的热点域名列表
     */
    private List<String> domainHotList;
    /**
     * HTTP连接超时
     */
    private int httpTimeOut;
    /**
     * 外部设置的SP
     */
    private ICustomerSp sp;
    /**
     * 外部设置的Http Request
     */
    private IHttpRequest httpRequest;
    /**
     * 请求错误重试等待时间
     */
    private int requestWaitTime;
    /**
     * 请求错误重试次数
     */
    private int requestRetryCount;
    /**
     * 是否开启多ip请求
     */
    private boolean isOpenMutiRequest;
    /**
     * 是否开启ip分值机制
     */
    private boolean openScore;
    /**
     * 用户自定义的排序
     */
    private ISort customSort;
    /**
     * 是否合并本地DNS
     */
    private boolean isMergeLocalDNS;
    /**
     * 合并本地结果的域名正则表达式
     */
    private String regexValue;

    /**
     * Ignores empty and already present domains, so the list holds no duplicates; the check scans
     * the list linearly.
     */
    public void addHotNameList(String domain) {
        if (!TextUtils.isEmpty(domain) && !domainHotList.contains(domain)) {
            domainHotList.add(domain);
        }
    }

    public void addWhiteNameList(String domain) {
        if (!TextUtils.isEmpty(domain) && !domainWhileList.contains(domain)) {
            domainWhileList.add(domain);
        }
    }

    public ISort getCustomSort() {
        return customSort;
    }

    /**
     * Returns the live list, which the builder also references; changes through it affect every
     * holder.
     */
    public List<String> getHotNameList() {
        return domainHotList;
    }

    public IHttpRequest getHttpRequest() {
        return httpRequest;
    }

    public int getHttpTimeOut() {
        return httpTimeOut;
    }

    public int getRequestRetryCount() {
        return requestRetryCount;
    }

    public int getRequestWaitTime() {
        return requestWaitTime;
    }

    public ICustomerSp getSp() {
        return sp;
    }

    public long getUserDefinedTTL() {
        return userDefinedTTL;
    }

    public List<String> getWhiteNameList() {
        return domainWhileList;
    }

    /**
     * 对应的域名是否具备合并本地结果条件
     *
     * @param domain 对应的域名
     *
     * @return true 可以合并
     */
    public boolean isDomainNeedMergeLocalDNS(String domain) {
        // With merging off, no domain qualifies.
        if (!isMergeLocalDNS) {
            return false;
        }
        if (TextUtils.isEmpty(regexValue)) {
            // A null or empty regex means merging applies to every domain.
            return true;
        } else {
            boolean isMatch = false;
            try {
                // Pattern.matches requires the whole domain to match, so ".*\\.example\\.com"
                // accepts "a.example.com" but not "a.example.com.cn". The regex is compiled on
                // every call, and domain must be non-null here.
                isMatch = Pattern.matches(regexValue, domain);
            } catch (PatternSyntaxException e) {
                // An invalid regex is logged and treated as no match, so no domain merges.
                DNSLog.e("PatternSyntaxException : " + e.toString());
            }
            return isMatch;
        }
    }

    public boolean isOpenMutiRequest() {
        return isOpenMutiRequest;
    }

    public boolean isOpenScope() {
        return isOpenScope;
    }

    public boolean isOpenScore() {
        return openScore;
    }

    public boolean isRefreshHotDomainCache() {
        return isRefreshHotDomainCache;
    }

    public boolean isUseLazyLoad() {
        return isUseLazyLoad;
    }

    /**
     * Null is ignored, and the list is refilled in place; because the list is shared, the
     * builder's copy changes too.
     */
    public void setHotNameList(List<String> domains) {
        if (domains != null) {
            domainHotList.clear();
            domainHotList.addAll(domains);
        }
    }

    /**
     * 设置白名单列表
     *
     * @param domains 域名列表
     */
    public void setWhiteNameList(List<String> domains) {
        if (domains != null) {
            domainWhileList.clear();
            domainWhileList.addAll(domains);
        }
    }

    private DnsOptions(Builder builder) {
        this.isUseLazyLoad = builder.isUseLazyLoad;
        this.isRefreshHotDomainCache = builder.isRefreshHotDomainCache;
        // isOpenScope and openScore are separate flags, each set by its own builder method.
        this.isOpenScope = builder.isOpenScope;
        this.userDefinedTTL = builder.userDefinedTTL;
        // Both lists are assigned by reference, not copied, which is why options and builder share
        // them.
        this.domainWhileList = builder.domainWhileList;
        this.domainHotList = builder.domainHotList;
        this.httpTimeOut = builder.httpTimeOut;
        this.sp = builder.sp;
        this.httpRequest = builder.httpRequest;
        this.requestWaitTime = builder.requestWaitTime;
        this.requestRetryCount = builder.requestRetryCount;
        this.isOpenMutiRequest = builder.isOpenMutiRequest;
        this.openScore = builder.openScore;
        this.customSort = builder.sort;
        this.isMergeLocalDNS = builder.isMergeLocalDNS;
        this.regexValue = builder.regexValue;
    }

    public static class Builder {
        /**
         * The timeout and wait time are taken as milliseconds: 12000 matches the 12 seconds in the
         * setter's comment, and 3000 the 3 seconds of the wait setter.
         */
        private int httpTimeOut = DEFAULT_TIME_OUT;
        private boolean isUseLazyLoad = false;
        private boolean isOpenScope = false;
        private boolean isRefreshHotDomainCache = false;
        /**
         * Defaults to NOT_DEPLOY_TLL, which is minus 2, not NOT_USE_TTL, which is minus 1.
         */
        private long userDefinedTTL = NOT_DEPLOY_TLL;
        private List<String> domainWhileList = new ArrayList<>(INIT_LIST_SIZE);
        private List<String> domainHotList = new ArrayList<>(INIT_LIST_SIZE);
        /**
         * The storage, HTTP and sort hooks stay null unless set, so code reading them must handle
         * null.
         */
        private ICustomerSp sp;
        private IHttpRequest httpRequest;
        private int requestWaitTime = DEFAULT_REQUEST_WAIT_TIME;
        private int requestRetryCount = DEFAULT_REQUEST_RETRY_COUNT;
        private boolean isOpenMutiRequest = false;
        private boolean openScore = false;
        private ISort sort;
        private boolean isMergeLocalDNS = false;
        private String regexValue;

        /**
         * 使用默认参数。
         */
        public static DnsOptions createSimpler() {
            // Yields options with every default: empty lists, no hooks, no merging and a TTL of
            // minus 2.
            return new Builder().build();
        }

        public Builder addHotNameList(String domain) {
            if (!TextUtils.isEmpty(domain) && !domainHotList.contains(domain)) {
                domainHotList.add(domain);
            }
            return this;
        }

        public Builder addWhiteNameList(String domain) {
            if (!TextUtils.isEmpty(domain) && !domainWhileList.contains(domain)) {
                domainWhileList.add(domain);
            }
            return this;
        }

        /**
         * Each call creates new options that share this builder's two lists, so options built
         * twice from one builder see each other's list changes.
         */
        public DnsOptions build() {
            return new DnsOptions(this);
        }

        public Builder isOpenScope(boolean isOpenScope) {
            this.isOpenScope = isOpenScope;
            return this;
        }

        /**
         * 设置自定义的SP
         *
         * @param sp SharedPreferences
         */
        public Builder setCustomerSharedPreference(ICustomerSp sp) {
            this.sp = sp;
            return this;
        }

        /**
         * 设置热点域名列表
         *
         * @param domains 域名列表
         */
        public Builder setHotNameList(List<String> domains) {
            if (domains != null) {
                domainHotList.clear();
                // Copies the elements, so later changes to the given list do not reach the
                // builder; null leaves the current list.
                domainHotList.addAll(domains);
            }

            return this;
        }

        /**
         * 自定义HttpRequest接口
         *
         * @param request 实现IHttpRequest接口的类
         */
        public Builder setHttpRequest(IHttpRequest request) {
            this.httpRequest = request;
            return this;
        }

        /**
         * 设置HttpDNS服务器连接超时
         *
         * @param httpTimeOut 服务器连接超时 默认 12秒
         */
        public Builder setHttpTimeOut(int httpTimeOut) {
            // Accepted without a range check; zero or negative values are passed on unchanged.
            this.httpTimeOut = httpTimeOut;
            return this;
        }

        /**
         * 是否开启多IP请求
         *
         * @param isOpenMutiRequest true为开启多IP请求 false反之
         */
        public Builder setOpenMutiRequest(boolean isOpenMutiRequest) {
            this.isOpenMutiRequest = isOpenMutiRequest;
            return this;
        }

        /**
         * 设置是否使用IP分值，默认 false
         *
         * @param isOpen true 使用  false不使用
         */
        public Builder setOpenScore(boolean isOpen) {
            this.openScore = isOpen;
            return this;
        }

        /**
         * 设置域名是否需要后台定时刷新
         *
         * @param isRefreshDomainCache true 开启刷新 false不开刷新 默认false
         */
        public Builder setRefreshHotDomainCache(boolean isRefreshDomainCache) {
            this.isRefreshHotDomainCache = isRefreshDomainCache;
            return this;
        }

        /**
         * 设置解析最大失败重试次数
         *
         * @param requestRetryCount 错误解析接口重试次数
         */
        public Builder setRequestRetryCount(int requestRetryCount) {
            // No bounds are enforced, so zero or negative counts reach the retry logic as given.
            this.requestRetryCount = requestRetryCount;
            return this;
        }

        /**
         * 设置请求重试时间间隔
         *
         * @param requestWaitTime 错误重试间隔时间 默认3秒
         */
        public Builder setRequestWaitTime(int requestWaitTime) {
            this.requestWaitTime = requestWaitTime;
            return this;
        }

        /**
         * 自定义排序接口
         *
         * @param sort 自定义排序
         *
         * @return 参数结果
         */
        public Builder setSort(ISort sort) {
            this.sort = sort;
            return this;
        }

        /**
         * 设置是否使用懒加载机制
         *
         * @param isUseLazyLoad true 使用懒加载 false不使用
         */
        public Builder setUseLazyLoad(boolean isUseLazyLoad) {
            this.isUseLazyLoad = isUseLazyLoad;
            return this;
        }

        /**
         * 设置域名TTL缓存
         *
         * @param ttl 自定义TTL
         */
        public Builder setUserDefinedTTL(long ttl) {
            // Any value is stored as is, including the minus 1 and minus 2 markers.
            this.userDefinedTTL = ttl;
            return this;
        }

        /**
         * 设置白名单列表
         *
         * @param domains 域名列表
         */
        public Builder setWhiteNameList(List<String> domains) {
            if (domains != null) {
                domainWhileList.clear();
                domainWhileList.addAll(domains);
            }

            return this;
        }

        /**
         * 是否需要合并本地DNS解析的结果
         *
         * @param regex 对应的正则表达式
         */
        public Builder withMergeLocalDNS(String regex) {
            // There is no setter to turn merging off again; a null or empty regex makes every
            // domain eligible.
            this.isMergeLocalDNS = true;
            this.regexValue = regex;
            return this;
        }
    }
}
