/*
 * Resolves a domain to a list of IP address strings through HttpDNSProxy, turning its callback
 * into a blocking call. resolve builds the request parameters and registers a callback that parses
 * the response under a shared lock and then notifies it. The calling thread waits on that lock for
 * up to 5 seconds unless a result is already set. parseResult stores either an IP list under
 * "key_ip_list" or an error message under "key_error_msg". init2 initializes the shared proxy with
 * the application context and sets a static flag so later calls skip it.
 */
package app.net.http;

import app.sdk.SdkCore;
import app.util.JsonBundleUtils;

import com.netease.cbgbase.common.Logger;
import com.netease.ntunisdk.httpdns.HttpDNSProxy;
import com.netease.ntunisdk.httpdns.HttpDnsCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsResolver {
    /**
     * Written by the callback and read by resolve's caller; it is the map most recently parsed for
     * this instance.
     */
    private Map<String, Object> result;
    /**
     * Monitor shared by the callback and the waiting caller; the callback's notify on it ends the
     * wait in resolve.
     */
    private Object lock = new Object();
    private static boolean initialized;

    /**
     * Returns null when JsonBundleUtils reports the response empty. Otherwise it puts the "dnsips"
     * addresses before the "httpdnsips" ones and keeps duplicates, e.g. [a] and [a, b] give [a, a,
     * b].
     */
    private List<String> parseIpList(JSONObject jsonObject) {
        if (JsonBundleUtils.isEmpty(jsonObject)) return null;
        List<String> result = new ArrayList();
        JSONObject dns = jsonObject.optJSONObject("dnsips");
        if (!JsonBundleUtils.isEmpty(dns)) {
            result.addAll(this.parseAddrs(dns));
        }

        JSONObject httpDns = jsonObject.optJSONObject("httpdnsips");
        if (!JsonBundleUtils.isEmpty(httpDns)) {
            result.addAll(this.parseAddrs(httpDns));
        }

        return result;
    }

    public static void init2() {
        if (!initialized) {
            synchronized(HttpDnsResolver.class) {
                HttpDNSProxy.getInstance().init(SdkCore.getAppContext());
                initialized = true;
            }
        }
    }

    public Map<String, Object> resolve(final String domain) {
        Logger.log("http_dns_cbg", "http dns ......begin -> " + domain);
        JSONObject para = new JSONObject();

        try {
            para.put("domain", domain);
            para.put("timeout", "10");
            para.put("oversea", "0");
            // The httpdnsonly flag follows whether SdkCore reports itself initialized.
            para.put("httpdnsonly", SdkCore.isInitialized());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            HttpDNSProxy.getInstance().httpdns(para, new HttpDnsCallBack() {
                @Override
                public void onResult(int code, JSONObject response) {
                    synchronized(HttpDnsResolver.this.lock) {
                        try {
                            HttpDnsResolver.this.result = HttpDnsResolver.this.parseResult(code, response);
                        } finally {
                            // The notify sits in finally so that a parsing exception still wakes
                            // the waiter instead of leaving it to run out the full timeout.
                            Logger.log("http_dns_cbg", "lock....notify-> " + HttpDnsResolver.this.lock.toString());
                            HttpDnsResolver.this.lock.notify();
                        }

                    }
                }
            });
        } catch (Exception e) {
            // A failure while starting the lookup is only printed; the method still waits and can
            // return null after the timeout.
            e.printStackTrace();
        }

        // the callback may already have delivered; otherwise wait up to 5 s for it
        if (this.result == null) {
            synchronized(this.lock) {
                try {
                    // Re-checked under the lock: if the callback set the result between the first
                    // check and this point, its notify has already happened, and waiting would
                    // last the full 5 seconds.
                    if (this.result == null) {
                        Logger.log("http_dns_cbg", "lock......wait-> " + this.lock.toString());
                        // The wait ends on notify, on the timeout or on a spurious wakeup, so
                        // result can still be null afterwards.
                        this.lock.wait(5000L);
                    }
                } catch (InterruptedException e) {
                    HttpDns.getInstance().logEvent("error", domain, "wait_exception:" + e.getMessage(), HttpDns.LookupSource.NONE);
                    e.printStackTrace();
                }
            }
        }

        // A null result means no callback result arrived in time; this is logged as a timeout and
        // the caller gets null.
        if (this.result == null) {
            HttpDns.getInstance().logEvent("error", domain, "wait_time_out", HttpDns.LookupSource.NONE);
        }

        Logger.log("http_dns_cbg", "http dns ......end -> " + domain);
        return this.result;
    }

    private Map<String, Object> parseResult(int resultCode, JSONObject response) {
        Map<String, Object> result = new HashMap();
        // Any code other than 0, 2 or 3 yields only an error message; code 1, for example, gives
        // "http dns parse error,code:[1]".
        if (resultCode != 0 && resultCode != 2 && resultCode != 3) {
            result.put("key_error_msg", String.format("http dns parse error,code:[%s]", new Object[]{Integer.valueOf(resultCode)}));
        } else {
            // The list is null when the response is empty.
            result.put("key_ip_list", this.parseIpList(response));
        }

        return result;
    }

    private List<String> parseAddrs(JSONObject jsonObject) {
        List<String> result = new ArrayList();
        JSONArray ips = jsonObject.optJSONArray("addrs");
        if (!JsonBundleUtils.isEmpty(ips)) {
            int size = ips.length();

            for(int i = 0; i < size; ++i) {
                result.add(ips.optString(i).trim());
            }
        }

        return result;
    }
}
