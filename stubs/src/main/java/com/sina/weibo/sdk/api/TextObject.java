package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo share SDK's text object (not served).
 */
public class TextObject extends BaseMediaObject {
    public String text;
}
