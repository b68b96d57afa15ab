// Stand-in for the URS sign-in SDK (com.netease.loginapi, the maker's own sign-in service, not served and not rebuilt): a logged-in account and its token.
package com.netease.loginapi.expose.vo;

public class URSAccount {
    private final String username;
    private final String token;

    public URSAccount(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
