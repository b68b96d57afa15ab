/*
 * Names the device as manufacturer and model joined by a space, read once when the class loads.
 */
package com.netease.epay.sdk.base.core;

import android.os.Build;

/** Facts of the device the SDK reports with its requests. */
public class BaseConstants {
    public static final String PHONE_MODEL_NAME = Build.MANUFACTURER + " " + Build.MODEL;
}
