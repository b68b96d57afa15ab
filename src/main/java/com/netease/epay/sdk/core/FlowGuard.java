/*
 * guard runs its steps in a fixed order: clear earlier controllers, reset wallet mode, install
 * callBack, set biz, and only then validate. A failure therefore reaches the new callBack through
 * ExitUtil.failCallback. next receives a success result whose activity is the caller's context.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;

/**
 * The common start of every front-door flow: makes callBack the flow's end, sets the business,
 * checks the caller's screen and session, then hands the screen to next.
 */
class FlowGuard {

    static CustomerDataBus currentSession() {
        return BaseData.getBus();
    }

    /**
     * Both overloads return the bus from BaseData, and the context is not consulted.
     */
    static CustomerDataBus currentSession(Context context) {
        return BaseData.getBus();
    }

    static void guard(Context context, EpayCallBack callBack, CustomerDataBus session, BizType biz,
                      ControllerCallback next, boolean needSession) {
        guard(context, callBack, session, biz, next, needSession, true);
    }

    /**
     * @param needSession   fail with NOT_INIT when the app has handed in no credentials or init data
     * @param clearPrevious end the controllers an earlier flow left running
     */
    static void guard(Context context, EpayCallBack callBack, CustomerDataBus session, BizType biz,
                      ControllerCallback next, boolean needSession, boolean clearPrevious) {
        if (clearPrevious) {
            ControllerRouter.clear();
        }
        CoreData.isOnWalletMode = false;
        // Must come before the checks, so a failure below is reported to this flow's callBack and
        // not to an earlier flow's.
        ExitUtil.setCallBack(callBack);
        CoreData.biz = biz;
        // A non-Activity context, such as an application context, fails with CONTEXT_ERROR before
        // the session is checked.
        if (!(context instanceof Activity)) {
            fail(ErrorCode.CUSTOM_CODE.CONTEXT_ERROR);
        } else if (needSession && (session == null || !session.hasSession())) {
            fail(ErrorCode.CUSTOM_CODE.NOT_INIT);
        } else {
            // next runs synchronously on success, and on either failure it never runs.
            next.dealResult(new ControllerResult(ErrorCode.SUCCESS, null, null, (Activity) context));
        }
    }

    private static void fail(ErrorCode.CUSTOM_CODE code) {
        ExitUtil.failCallback(code.getCode(), code.getMsg());
    }
}
