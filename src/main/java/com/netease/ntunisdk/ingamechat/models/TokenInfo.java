/*
 * Parses the setup token's payload into the lobby host and port, the aid and the rc4 and tls
 * flags, keeping the raw token beside them; only the middle part of the token is read.
 */
package com.netease.ntunisdk.ingamechat.models;

import android.util.Base64;

import com.netease.ntunisdk.ingamechat.log.L;

import org.json.JSONObject;

/**
 * The setup token: a JWT whose payload is {"aid":"...","tcp":{"addr":"host:port","rc4":bool,"tls":bool}}.
 * The raw token goes into every request header.
 */
public class TokenInfo {
    public String aid;
    public String host;
    public int port;
    public boolean rc4;
    public boolean tls;
    public String token;

    /**
     * Returns null when the token is not a JWT, its payload is not JSON, or the address lacks a
     * host and numeric port.
     */
    public static TokenInfo parseToken(String jwt) {
        try {
            String[] parts = jwt.split("\\.");
            if (parts.length < 3) {
                return null;
            }
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
            JSONObject tcp = payload.getJSONObject("tcp");
            String addr = tcp.getString("addr");
            // The last colon splits host from port, so "h:9000" gives host "h" and port 9000; an
            // addr without a colon makes substring throw, and the method returns null.
            int colon = addr.lastIndexOf(':');
            TokenInfo info = new TokenInfo();
            info.aid = payload.getString("aid");
            info.host = addr.substring(0, colon);
            info.port = Integer.parseInt(addr.substring(colon + 1));
            // Missing flags read as false.
            info.rc4 = tcp.optBoolean("rc4");
            info.tls = tcp.optBoolean("tls");
            info.token = jwt;
            return info;
        } catch (Exception e) {
            // Any exception, including one from a null jwt, is logged and turns into a null
            // return.
            L.e("token", "[parseToken] :: " + e.getMessage());
        }
        return null;
    }
}
