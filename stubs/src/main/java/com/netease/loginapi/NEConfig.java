// Stand-in for the URS sign-in SDK (com.netease.loginapi, the maker's own sign-in service, not served and not rebuilt): a product's
// stored login (account id, token and login key), kept by URSdk after a sign-in through an API attached for that product.
package com.netease.loginapi;

public class NEConfig {
    private final String id;
    private final String token;
    private final String key;

    public NEConfig(String id, String token, String key) {
        this.id = id;
        this.token = token;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
