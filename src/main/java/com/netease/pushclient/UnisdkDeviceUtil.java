/*
 * Returns the default time zone's ID string.
 */
package com.netease.pushclient;

import java.util.TimeZone;

public class UnisdkDeviceUtil {
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
