package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo share SDK's web page card (not served).
 */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
