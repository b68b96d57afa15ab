// Stand-in for the operator one-tap login SDK (com.netease.urs.android.sfl, part of the sign-in service, not rebuilt).
package com.netease.urs.android.sfl;

import android.content.Context;

public class OnePassSdkFactory {
    public static OnePassSdk getInstance(Context context) {
        return new OnePassSdk(context);
    }
}
