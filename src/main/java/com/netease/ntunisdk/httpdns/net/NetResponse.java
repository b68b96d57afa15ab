/*
 * Holds one HTTP result: the status code, the NetRequest that produced it and the body stream.
 * NetHttpdnsResquest.handle reads these to build its callback. Setters let each field be replaced
 * after construction.
 */
package com.netease.ntunisdk.httpdns.net;

import java.io.InputStream;

public class NetResponse {

	/** {@code String} TAG */
    private static final String TAG ="NOne_Response";

	/** int mStatusCode 响应码 */    
	private int mStatusCode;
	
	/** NetRequest mRequest 网络请求*/
	private NetRequest mRequest;
	
	/** InputStream mInputStream 网络连接流 */
	private InputStream mInputStream;

	/**
	 * The stream is stored as given, and NetHttpdnsResquest.handle reads it only when the status
	 * is 200.
	 */
	public NetResponse(int aStatusCode, NetRequest aRequest, InputStream aInputStream){
		mStatusCode = aStatusCode;
		mRequest = aRequest;
		mInputStream = aInputStream;
	}
	
	public int getmStatusCode() {
		return mStatusCode;
	}

	public void setmStatusCode(int aStatusCode) {
		mStatusCode = aStatusCode;
	}

	public NetRequest getmRequest() {
		return mRequest;
	}

	public void setmRequest(NetRequest aRequest) {
		mRequest = aRequest;
	}

	public InputStream getmInputStream() {
		return mInputStream;
	}

	public void setmInputStream(InputStream aInputStream) {
		mInputStream = aInputStream;
	}
	
}
