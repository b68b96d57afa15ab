package com.netease.epay.sdk.pay.model;

/** Answer of query_H5_ebank_url.htm: the address of the bank's pay page. */
public class H5BankUrl {
    public String h5EbankUrl;
}
