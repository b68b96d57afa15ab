/*
 * Implemented by lookup callers; Filter calls it at once on a cache hit.
 */
package com.netease.ntunisdk.httpdns;

import org.json.JSONObject;

/**
 * Receives the answer of one httpdns() call: a code and {domain, dnsips, httpdnsips}.
 */
public interface HttpDnsCallBack {
    void onResult(int code, JSONObject result);
}
