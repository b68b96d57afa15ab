/*
 * Holds the parsed redirect answer nested as result, then data. An absent object leaves its field
 * null, so readers check each level before reaching route.
 */
package com.netease.epay.sdk.model;

/** The answer of redirect_kylin.htm: a code ("200" is fine) and the route the flow goes on with. */
public class KylinRedirectResp {
    public KylinResult kylinResult;

    public static class KylinResult {
        public String kylinCode;
        public String kylinMsg;
        public KylinData kylinData;
    }

    public static class KylinData {
        public String route;
        public String ext;

        public KylinData() {
        }
    }
}
