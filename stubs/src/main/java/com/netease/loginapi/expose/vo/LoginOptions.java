// Stand-in for the URS sign-in SDK (com.netease.loginapi, the maker's own sign-in service, not served and not rebuilt): the options of a login request.
package com.netease.loginapi.expose.vo;

public class LoginOptions {
    public enum AccountType {
        EMAIL, MOBILE
    }

    public final AccountType accountType;

    public LoginOptions() {
        this(AccountType.MOBILE);
    }

    public LoginOptions(AccountType accountType) {
        this.accountType = accountType;
    }
}
