package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the old Weibo share SDK's utilities (not served).
 */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
