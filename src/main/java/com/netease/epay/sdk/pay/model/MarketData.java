/*
 * Display strings only; nothing here reads or checks them.
 */
package com.netease.epay.sdk.pay.model;

/** The offer shown above the pay methods (get_market_position.htm). */
public class MarketData {
    public String title;
    public String desc;
}
