/*
 * Carries one request's settings (project, token, server URL, httpdnsonly flag, timeout) and the
 * list of domains to resolve. addToHttpdnsQueue turns each listed domain into a Call that points
 * back at this Task and puts it on the Dispatcher queue. Results come back through mTaskCallback,
 * which caches each Result in Filter and then passes its JSON to the caller's HttpDnsCallBack if
 * one was set.
 */
package com.netease.ntunisdk.httpdns;

import android.text.TextUtils;

import com.netease.ntunisdk.httpdns.callback.TaskCallback;
import com.netease.ntunisdk.httpdns.dispatcher.Dispatcher;
import com.netease.ntunisdk.httpdns.utils.LogUtil;

import java.util.ArrayList;

/**
 * 对各种任务进行抽象
 */
public class Task {

	public final static String TAG = "Task";

	/* 相关属性 */
	private String mTaskId = null;
	private String mProjectCode = null;
	private String mToken = null;
	private String mDoamin = null;
	private String mServerDomain = null;
	private String mHttpDnsOnly = "false";
	/**
	 * In seconds, matching HttpDNSProxy; kept when the caller's timeout is absent or not an
	 * integer.
	 */
	private int mTimeout = 10;
	/**
	 * Duplicates are kept, so adding the same domain twice queues two Calls.
	 */
	private ArrayList<String> mDomainArray = new ArrayList<String>();
	private ArrayList<Result> mResultArray = new ArrayList<Result>();

	/* 缓存外部接口的回调，便于在HTTPDnsCallBack中获取 */
	private HttpDnsCallBack mCallBack = null;

	public void addDomain(String domain) {
		// Null and empty domains are dropped, so they never reach the queue.
		if (!TextUtils.isEmpty(domain)) {
			mDomainArray.add(domain);
		}
	}

	public void addResult(Result result){
		mResultArray.add(result);
	}

	/**
	 * 设置domain array步骤完成后调用该方法，为每个domain添加请求到httpdns请求队列中
	 * @return void
	 */
	public void addToHttpdnsQueue() {

		// setmDomainArray can replace the list with null, hence the null check; an empty list
		// queues nothing.
		if (null == this.mDomainArray || mDomainArray.size() <= 0) {
			return;
		}

		// Each Call gets its domain, and reads the settings back from the parent Task.
		for (String domain : mDomainArray) {
			/* 添加到请求httpdns队列 */
			Call rs = new Call();
			rs.setmParentTask(this);
			rs.setmDomain(domain);
			Dispatcher.getInstance().put(rs);
		}
	}

	/** 内部回调接口 */
	private TaskCallback mTaskCallback = new TaskCallback() {
		@Override
		public void onResult(int code, Call call, Result result) {
			LogUtil.i(TAG, "Task [onResult] code=" + code + ", mTaskId=" + mTaskId
					+ ", result=" + result.toString() + ", 收到回调=" + call.toString());

			/* 缓存解析结果 */
			Filter.getInstance().cacheResult(result);

			/* 调用用户回调，返回解析后的ips */
			if(null != mCallBack && null != result){
				// The caller receives the Result's JSON object rather than the Result, with the
				// code passed through unchanged.
				mCallBack.onResult(code, result.getResult());
			}
		}
	};

	// =============== setter/getter ===============

	public HttpDnsCallBack getmCallBack() {
		return mCallBack;
	}

	public String getmDoamin() {
		return mDoamin;
	}

	public ArrayList<String> getmDomainArray() {
		return mDomainArray;
	}

	public String getmHttpDnsOnly() {
		return mHttpDnsOnly;
	}

	public String getmProjectCode() {
		return mProjectCode;
	}

	public ArrayList<Result> getmResultArray() {
		return mResultArray;
	}

	public String getmServerDomain() {
		return mServerDomain;
	}

	public TaskCallback getmTaskCallback() {
		return mTaskCallback;
	}

	public String getmTaskId() {
		return mTaskId;
	}

	public int getmTimeout() {
		return mTimeout;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmCallBack(HttpDnsCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public void setmDoamin(String mDoamin) {
		this.mDoamin = mDoamin;
	}

	public void setmDomainArray(ArrayList<String> mDomainArray) {
		this.mDomainArray = mDomainArray;
	}

	public void setmHttpDnsOnly(String mHttpDnsOnly) {
		this.mHttpDnsOnly = mHttpDnsOnly;
	}

	public void setmProjectCode(String mProjectCode) {
		this.mProjectCode = mProjectCode;
	}

	public void setmResultArray(ArrayList<Result> mResultArray) {
		this.mResultArray = mResultArray;
	}

	public void setmServerDomain(String mServerDomain) {
		this.mServerDomain = mServerDomain;
	}

	public void setmTaskCallback(TaskCallback mTaskCallback) {
		this.mTaskCallback = mTaskCallback;
	}

	public void setmTaskId(String mTaskId) {
		this.mTaskId = mTaskId;
	}

	public void setmTimeout(int mTimeout) {
		this.mTimeout = mTimeout;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	@Override
	public String toString() {
		return "mTaskId=" + mTaskId + ", mProjectCode=" + mProjectCode
				+ ", mToken=" + mToken
				+ ", mDoamin=" + mDoamin
				+ ", mServerDomain=" + mServerDomain
				+ ", mDomainArray=" + mDomainArray.toString()
				+ ", mResultArray=" + mResultArray.toString();
	}
}
