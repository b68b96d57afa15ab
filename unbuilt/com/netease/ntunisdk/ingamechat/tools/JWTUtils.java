/*
 * Pulls connection settings out of a JWT. It base64url-decodes the payload segment, parses it as
 * JSON, and stores the account id, TCP host, port, tls and rc4 flags in the shared JWTInfos
 * instance, which it also returns.
 */
package com.netease.ntunisdk.ingamechat.tools;

import org.json.JSONObject;

public class JWTUtils {


    public static JWTInfos processToken(String jwtToken) {

        // A null token throws here, outside the try; fewer than three dot-separated segments
        // returns null.
        String[] split = jwtToken.split("\\.");

        if (split.length < 3) {
            return null;
        }

        // Index 1 is the JWT payload. The header segment at index 0 is not read.
        String base64EncodedPayload = split[1];
        String tempEncodedPayload;
        // Converts base64url to standard base64, then pads to a multiple of four: a 10-character
        // segment has remainder 2 and gets two '='.
        tempEncodedPayload = base64EncodedPayload.replace("-", "+");
        tempEncodedPayload = tempEncodedPayload.replace("_", "/");
        int remainder = tempEncodedPayload.length() % 4;
        if (remainder != 0) {
            for (int i = 0; i < (4 - remainder); i++) {
                tempEncodedPayload = tempEncodedPayload.concat("=");
            }
        }

        // A decode failure here is outside the try, so it propagates to the caller instead of
        // returning null.
        String payload = JsonTools.getDecode(tempEncodedPayload);

        try {
            JSONObject payloadObj = new JSONObject(payload);
            String aid = payloadObj.optString("aid");
            JSONObject tcpObj = payloadObj.optJSONObject("tcp");
            // addr must have the form host:port. A missing tcp object or colon throws, is caught
            // and returns null, though TCPHost may already have been overwritten.
            String ipAddress = tcpObj.optString("addr");
            String[] ips = ipAddress.split(":");
            JWTInfos.getInstance().TCPHost = ips[0];
            JWTInfos.getInstance().port = ips[1];
            JWTInfos.getInstance().aid = aid;
            JWTInfos.getInstance().rc4 = tcpObj.optBoolean("rc4");
            JWTInfos.getInstance().tls = tcpObj.optBoolean("tls");
            return JWTInfos.getInstance();
        } catch (Exception e) {
            return null;
        }

    }


    public static class JWTInfos {
        private JWTInfos() {

        }

        /**
         * Each successful processToken call overwrites this one shared instance, so results
         * returned to earlier callers change too.
         */
        public static JWTInfos getInstance() {
            if (Instance == null) {
                Instance = new JWTInfos();
            }
            return Instance;
        }

        public static JWTInfos Instance;

        public String TCPHost;
        public String port;
        public String aid;
        public boolean tls;
        public boolean rc4;
    }
}
