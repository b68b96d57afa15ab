package com.netease.ntunisdk.base;

/**
 * Marker class; the push clients only read its name.
 */
public class PatchPlaceholder {
}
