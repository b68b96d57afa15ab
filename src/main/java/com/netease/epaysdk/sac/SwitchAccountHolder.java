/*
 * Static state for the switching flow: main account id, its credentials and two integer fields.
 */
package com.netease.epaysdk.sac;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

public class SwitchAccountHolder {

    public static String mainAccountId;

    public static UserCredentialsInternal userCredentials;

    public static int accountMode;

    public static int requestCode;
}
