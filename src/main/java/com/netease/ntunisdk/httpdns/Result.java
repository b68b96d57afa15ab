/*
 * Holds one lookup's outcome: a JSON object filled with the domain, the DNS addresses and the HTTP
 * DNS addresses, plus a code, task id, domain key, owning Call and TTL. When addHttpDnsIps finds a
 * non-zero ttl, setmTTL starts a one-shot Timer that later removes this Result's mDomain key from
 * Filter's result map. setmCall and setmDomain must be called before the ttl arrives: no Timer is
 * made without a Call, and the removal looks up the mDomain field, not the "domain" JSON entry
 * written by addDomain.
 */
package com.netease.ntunisdk.httpdns;

import com.netease.ntunisdk.httpdns.utils.LogUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	private static final String TAG = "Result";
	private String mDomain = null;
	private String mTaskId = null;
	/**
	 * Starts empty; the add methods write into whichever object is current, including one passed
	 * to setResult.
	 */
	private JSONObject result = new JSONObject();
	private int mCode = 0;
	private Call mCall = null;
	private int mTtl = 0; // 单位s

	/**
	 * 添加dns ip
	 * @param jo
	 * @return void
	 */
	public void addDnsIps(JSONObject jo){
		LogUtil.i(TAG, "Result [setHttpDnsIps]");
		LogUtil.i(TAG, "Result [setHttpDnsIps] info=" + jo.toString());

		if(null != result){
			try {
				result.put("dnsips", jo);
			} catch (JSONException e) {
				LogUtil.i(TAG, "Result [setHttpDnsIps] JSONException=" + e);
			}
		}
	}

	/**
	 * 添加domain
	 * @param domain
	 * @return void
	 */
	public void addDomain(String domain){
		LogUtil.i(TAG, "Result [setDomain]");
		if(null != result){
			try {
				result.put("domain", domain);
			} catch (JSONException e) {
				LogUtil.i(TAG, "Result [setDomain] JSONException=" + e);
			}
		}
	}

	/**
	 * 添加httpdnsips
	 * @param jo
	 * @return void
	 */
	public void addHttpDnsIps(JSONObject jo){
		LogUtil.i(TAG, "Result [setHttpDnsIps]");
		if(null != result){
			try {
				result.put("httpdnsips", jo);
			} catch (JSONException e) {
				LogUtil.i(TAG, "Result [setHttpDnsIps] JSONException=" + e);
			}

			// A missing or zero ttl schedules nothing, so this Result never removes the cached
			// entry.
			if(jo.has("ttl")){
				int ttl = jo.optInt("ttl");
				if(0 != ttl){
					setmTTL(ttl);
				}
			}
		}
	}

	public JSONObject getResult() {
		return result;
	}

	public Call getmCall() {
		return mCall;
	}

	public int getmCode() {
		return mCode;
	}

	public String getmDomain() {
		return mDomain;
	}

	public long getmTTL() {
		return mTtl;
	}

	public String getmTaskId() {
		return mTaskId;
	}

	public void setResult(JSONObject result) {
		this.result = result;
	}

	public void setmCall(Call mCall) {
		this.mCall = mCall;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public void setmDomain(String mDomain) {
		this.mDomain = mDomain;
	}

	public void setmTTL(int mTTL) {
		this.mTtl = mTTL;
		LogUtil.i(TAG, "Result [setmTTL] mTtl="+mTtl);
		// Delay in seconds: a ttl over 30 expires 30 s early, so 300 gives 270; any ttl of 30 or
		// less, such as 20, waits a fixed 100.
		int delayTime = 100;
		if(mTTL > 30){
			delayTime = mTTL-30;
		}
		LogUtil.i(TAG, "Result [setmTTL] delayTime="+delayTime);
		if(null != mCall){
			final Timer timer = new Timer();
			TimerTask tk = new TimerTask() {
				public void run() {
					LogUtil.i(TAG, "Result [Timer] [schedule] ttl过期后，清除缓存");
					Map<String, Result> map = Filter.getInstance().getmResultMap();
					// Locks the same map object Filter returns while checking and removing; the
					// Timer is then cancelled so its thread ends after this single run.
					synchronized(map){
						if(null != map && map.containsKey(mDomain)){
							Filter.getInstance().getmResultMap().remove(mDomain);
						}
						if(null != timer){
							timer.cancel();
						}
					}
				}
			};
			timer.schedule(tk,delayTime*1000);
		}
	}

	public void setmTaskId(String mTaskId) {
		this.mTaskId = mTaskId;
	}

	@Override
	public String toString() {
		return "result:" + result;
	}
}
