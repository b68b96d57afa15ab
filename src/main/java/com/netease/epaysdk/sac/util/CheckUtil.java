/*
 * Only length is checked: any non-null 11-character string counts as a phone number.
 */
package com.netease.epaysdk.sac.util;

import android.text.TextUtils;

public class CheckUtil {

    public static boolean isPhoneNumber(String number) {
        return number != null && number.length() == 11;
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }
}
