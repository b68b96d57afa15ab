package com.netease.ntunisdk.httpdns.net;

import android.net.http.Headers;

import java.util.HashMap;
import java.util.Map;

/**
 * Base request holding URL, host, method, headers, body, timeouts and the response handler;
 * subclasses override handle to consume a NetResponse.
 */
public abstract class NetRequest implements NetResquestImpl{

	/** {@code String} TAG */
    private static final String TAG ="NOne_Request";
	
	/** Map<String, Object> mParams 参数列表 */    
	private Map<String, Object> mParams;
	
	/** String mUrl 网络请求URL*/
	private String mUrl;
	
	/** String mHost 网络请求Host*/
	private String mHost;
	
	/** String mMethod 请求方法*/    
	private String mMethod = "GET";
	
	/** Headers mHeaders 头部*/
	private Headers mHeaders;
	/**
	 * Filled only by the map constructor, while mHeaders is filled only by the Headers
	 * constructor; each constructor leaves the other one null.
	 */
	private HashMap<String, Object> mHeaderMap;
	
	/** String mBody 参数*/
	private String mBody;
	
	/** int mConnectTimeOut 连接超时*/    
	private int mConnectTimeOut = 5*1000;
	
	/** int mReadTimeOut 读取超时*/    
	private int mReadTimeOut = 5*1000;
	
	/** String mStart 读取起始位置*/   
	private String mStart = "-1";
	
	/** String mEnd 读取结束位置*/    
	private String mEnd = "-1";
	
	/** NetResponseHandler mNetResponseHandler 响应回调*/    
	private NetResponseHandler mNetResponseHandler = null;

	/**
	 * The method passed in replaces the "GET" default, so a null argument leaves mMethod null.
	 */
	public NetRequest(String aUrl, String aHost, String aMethod, Headers aHeaders, String aBody){
		mUrl = aUrl;
		mHost = aHost;
		mMethod = aMethod;
		mHeaders = aHeaders;
		mBody = aBody;
	}
	public NetRequest(String aUrl, String aHost, String aMethod, HashMap<String, Object> aHeaderMap, String aBody){
		mUrl = aUrl;
		mHost = aHost;
		mMethod = aMethod;
		mHeaderMap = aHeaderMap;
		mBody = aBody;
	}
	
	/**
	 * Does nothing here; subclasses supply the response handling.
	 */
	@Override
	public void handle(NetResponse aResponse){
		
	}
	
	@Override
    public String toString() {
		// Headers and body are not included; the header map and params are appended only when they
		// are non-null.
		String tString = "NetRequest mUrl=" + mUrl + ", mHost=" +mHost + ", mMethod=" + mMethod;
		if(null != mHeaderMap) {
			tString += ", mHeaderMap=" + mHeaderMap.toString();
		}
		if(null != mParams) {
			tString += ", mParams=" + mParams.toString();
		}
		return tString;
    }
	
	/**
	 * 获取参数列表
	 * @return Map<String, Object> 参数列表
	 */
	public Map<String, Object> getmParams() {
		return mParams;
	}
	
	/**
	 * 设置参数列表
	 * @param aParams Map 参数列表
	 */
	public void setmParams(Map<String, Object> aParams) {
		mParams = aParams;
	}
	
	/**
	 * 获取URL
	 * @return String URL地址
	 */
	public String getmUrl() {
		return mUrl;
	}
	
	/**
	 * 设置URL
	 * @param aUrl String URL地址
	 */
	public void setmUrl(String aUrl) {
		mUrl = aUrl;
	}
	
	/**
	 * 获取请求方法
	 * @return String 请求方法
	 */
	public String getmMethod() {
		return mMethod;
	}
	
	/**
	 * 设置请求方法
	 * @param aMethod String 请求方法
	 */
	public void setmMethod(String aMethod) {
		mMethod = aMethod;
	}
	
	/**
	 * Request body text, or null if none was given.
	 */
	public String getmBody() {
		return mBody;
	}

	public void setmBody(String aBody) {
		mBody = aBody;
	}

	/**
	 * 获取连接超时
	 * @return int 连接超时
	 */
	public int getmConnectTimeOut() {
		return mConnectTimeOut;
	}
	
	/**
	 * 设置连接超时
	 * @param aConnectTimeOut int 连接超时
	 */
	public void setmConnectTimeOut(int aConnectTimeOut) {
		mConnectTimeOut = aConnectTimeOut;
	}
	
	/**
	 * 获取读取超时
	 * @return int 读取超时
	 */
	public int getmReadTimeOut() {
		return mReadTimeOut;
	}
	
	/**
	 * 设置读取超时
	 * @param aReadTimeOut int 读取超时
	 */
	public void setmReadTimeOut(int aReadTimeOut) {
		mReadTimeOut = aReadTimeOut;
	}
	
	/**
	 * 获取读取起始位置
	 * @return String 读取起始位置
	 */
	public String getmStart() {
		return mStart;
	}
	
	/**
	 * 设置读取起始位置
	 * @param aStart String 读取起始位置
	 */
	public void setmStart(String aStart) {
		mStart = aStart;
	}
	
	/**
	 * 获取读取结束位置
	 * @return String 读取结束位置
	 */
	public String getmEnd() {
		return mEnd;
	}
	
	/**
	 * 设置读取结束位置
	 * @param aEnd String 读取结束位置
	 */
	public void setmEnd(String aEnd) {
		mEnd = aEnd;
	}
	
	// 获取响应回调
	public NetResponseHandler getmNetResponseHandler() {
		return mNetResponseHandler;
	}

	// 设置响应回调
	public void setmNetResponseHandler(NetResponseHandler aNetResponseHandler) {
		mNetResponseHandler = aNetResponseHandler;
	}
	
	// 获取头部
	public Headers getmHeaders() {
		return mHeaders;
	}
	
	// 获取头部
	public HashMap<String, Object> getmHeaderMap() {
		return mHeaderMap;
	}

	// 设置头部
	public void setmHeaders(Headers aHeaders) {
		mHeaders = aHeaders;
	}
	
	// 设置头部
	public void setmHeaderMap(HashMap<String, Object> aHeaderMap) {
		mHeaderMap = aHeaderMap;
	}
	
	/**
	 * Host value stored apart from the URL, as given to the constructor.
	 */
	public String getmHost() {
		return mHost;
	}

	public void setmHost(String aHost) {
		mHost = aHost;
	}
}
