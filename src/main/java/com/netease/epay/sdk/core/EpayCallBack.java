/*
 * FlowGuard hands this to ExitUtil.setCallBack, making it the flow's outcome receiver.
 */
package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.event.EpayEvent;

/** The caller's end of every SDK flow: called once with the flow's outcome. */
public interface EpayCallBack {
    void result(EpayEvent event);
}
