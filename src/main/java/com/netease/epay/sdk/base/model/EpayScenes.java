/*
 * Two fixed values with no data or behaviour attached.
 */
package com.netease.epay.sdk.base.model;

/** Whose screens the SDK shows: its own, or the Kaola app's. */
public enum EpayScenes {
    NEPAY, KAOLA
}
