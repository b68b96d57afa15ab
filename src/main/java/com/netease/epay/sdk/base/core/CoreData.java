/*
 * Flow-wide flags read across the SDK: the current business type, whether the wallet is open, and
 * which screen set is shown; inKaola is true only for the KAOLA scenes.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.model.BizType;

public class CoreData {
    /** The business of the running flow; results are tagged with it. */
    public static BizType biz = BizType.BIZ_Epay;
    /** True while the wallet is open: parts started from it end without ending the wallet. */
    public static boolean isOnWalletMode;
    /** Which app's screens the SDK shows: its own (NEPAY) or the Kaola ones. */
    public static EpayScenes scenes = EpayScenes.NEPAY;

    public static boolean inKaola() {
        return scenes == EpayScenes.KAOLA;
    }
}
