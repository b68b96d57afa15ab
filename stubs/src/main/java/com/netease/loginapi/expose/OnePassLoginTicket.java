// Stand-in for the URS sign-in SDK (com.netease.loginapi, the maker's own sign-in service, not served and not rebuilt): a one-tap login ticket for the device's number.
package com.netease.loginapi.expose;

public class OnePassLoginTicket {
    private final String ticket;
    private final String mobile;

    public OnePassLoginTicket(String ticket, String mobile) {
        this.ticket = ticket;
        this.mobile = mobile;
    }

    public String getTicket() {
        return ticket;
    }

    public String getMobile() {
        return mobile;
    }
}
