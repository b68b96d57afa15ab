/*
 * Ends an SDK flow: success and failure both build an EpayEvent tagged with the current business
 * type (0 when there is none) and pass it to clearAll. clearAll always finishes screens, but only
 * outside wallet mode does it also clear controllers and deliver the event. The stored callback is
 * taken and cleared before it runs, so it fires at most once per setCallBack.
 */
package com.netease.epay.sdk;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;

/**
 * The end of a flow. While the wallet is open (CoreData.isOnWalletMode) a part started from it
 * ends only its own screens; otherwise every SDK screen and controller goes and the flow's
 * EpayCallBack gets the event, once.
 */
public class ExitUtil {
    private static EpayCallBack callBack;

    public static void setCallBack(EpayCallBack target) {
        callBack = target;
    }

    public static void successCallback() {
        EpayEvent event = new EpayEvent();
        event.isSucc = true;
        event.code = ErrorCode.SUCCESS;
        event.biztype = CoreData.biz != null ? CoreData.biz.type() : 0;
        clearAll(event);
    }

    public static void failCallback(String code, String msg) {
        EpayEvent event = new EpayEvent();
        event.isSucc = false;
        event.code = code;
        event.desp = msg;
        event.biztype = CoreData.biz != null ? CoreData.biz.type() : 0;
        clearAll(event);
    }

    public static void clearAll(EpayEvent event) {
        // finishAll is passed true only outside wallet mode.
        FrameworkActivityManager.getInstance().finishAll(!CoreData.isOnWalletMode);
        if (CoreData.isOnWalletMode) {
            return;
        }
        ControllerRouter.clear();
        // Because the field is cleared before the call, a clearAll reached from inside result
        // finds no callback.
        EpayCallBack target = callBack;
        callBack = null;
        if (target != null) {
            target.result(event);
        }
    }
}
