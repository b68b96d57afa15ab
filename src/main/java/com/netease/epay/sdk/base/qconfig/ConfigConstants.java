/*
 * Holds one string constant for the Kaola pay config default.
 */
package com.netease.epay.sdk.base.qconfig;

public class ConfigConstants {
    /** No built-in configuration: the server's value, once synced, is the only one. */
    public static final String KAOLA_PAY_CONFIG_DEFAULT = "";
}
