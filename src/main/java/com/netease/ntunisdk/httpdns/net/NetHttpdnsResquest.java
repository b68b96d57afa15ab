/*
 * Turns a finished network response into a callback on a NetResponseHandler. On HTTP 200 it
 * decodes the response stream as UTF-8 text and passes that text with the status code to the
 * handler. Other status codes, read errors and a null response reach a handler with null content
 * instead. Both constructors only forward their arguments to NetRequest.
 */
package com.netease.ntunisdk.httpdns.net;

import android.net.http.Headers;
import android.text.TextUtils;

import com.netease.ntunisdk.httpdns.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class NetHttpdnsResquest extends NetRequest{

    private static final String		TAG									= "NetHttpdnsResquest";

	public NetHttpdnsResquest(String aUrl, String aHost, String aMethod, Headers aHeaders, String aBody) {
		super(aUrl, aHost, aMethod, aHeaders, aBody);
	}
	
	public NetHttpdnsResquest(String aUrl, String aHost, String aMethod, HashMap<String, Object> aHeaderMap, String aBody) {
		super(aUrl, aHost, aMethod, aHeaderMap, aBody);
	}

	@Override
	public void handle(NetResponse aResponse) {
		super.handle(aResponse);
		LogUtil.i(TAG, "NetStringRequest [handle] start");
		if(null != aResponse) {
			int tResCode = aResponse.getmStatusCode();
			LogUtil.i(TAG, "NetStringRequest [handle] code=" + tResCode);
			// The handler comes from the request attached to the response, not from this object,
			// so each handler call except the null-response case goes to whatever request the
			// response carries.
			NetRequest tRequest = aResponse.getmRequest();
			// Only exactly 200 is read. Any other code, including other 2xx codes, reaches the
			// handler unchanged with null content.
			if (HttpURLConnection.HTTP_OK == tResCode) {
				// 读取响应流
				InputStream tReadInputStream = aResponse.getmInputStream();
				BufferedReader bufferedReader;
				InputStreamReader inputStreamReader;
				try {
					inputStreamReader = new InputStreamReader(tReadInputStream, "utf-8");
					bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder stringBuiler = new StringBuilder();
					String read = null;
					// readLine strips line terminators, so a body of "a\nb" is delivered as "ab".
					while ((read = bufferedReader.readLine()) != null) {
						stringBuiler.append(read);
					}
					// 读取到的网络内容
					String tResultContentString = stringBuiler.toString();
					// An empty body is passed to the handler as is, then returns early.
					if (TextUtils.isEmpty(tResultContentString)) {
						if(null != tRequest.getmNetResponseHandler()){
							tRequest.getmNetResponseHandler().onHandle(tResCode, tResultContentString);
						}
						return;
					}
					LogUtil.i(TAG, "NetHttpdnsResquest [handle] 网络内容=" + tResultContentString);
					// 将内容交给响应回调
					if(null != tRequest.getmNetResponseHandler()){
						tRequest.getmNetResponseHandler().onHandle(tResCode, tResultContentString);
					}else{
						LogUtil.i(TAG, "NetHttpdnsResquest [handle] NetResponseHandler is null");
					}
				} catch (UnsupportedEncodingException e) {
					LogUtil.i(TAG, "NetHttpdnsResquest [handle] UnsupportedEncodingException=" + e.toString());
					e.printStackTrace();
					// Status 1 with null content marks a body that could not be decoded or read,
					// as distinct from a real HTTP status.
					tRequest.getmNetResponseHandler().onHandle(1, null);
				} catch (IOException e) {
					LogUtil.i(TAG, "NetHttpdnsResquest [handle] IOException=" + e.toString());
					e.printStackTrace();
					tRequest.getmNetResponseHandler().onHandle(1, null);
				}
			} else {
				// 访问网络失败
				tRequest.getmNetResponseHandler().onHandle(tResCode, null);
			}
		} else {
			LogUtil.i(TAG, "NetStringRequest [handle] response is null");
			// With no response there is no carried request, so this request's own handler receives
			// status 1 and null.
			getmNetResponseHandler().onHandle(1, null);
		}
	}

}
