/*
 * One asynchronous account-switch step; its callback receives a result object or an error code and
 * description.
 */
package com.netease.epaysdk.sac.account;

public interface SwitchStep {

    interface SwitchCallback{
        void onSuccess(Object result);
        void onFailure(String errCode, String errDesc);
    }

    /**
     * 执行改步骤
     */
    void execute(SwitchCallback callback);
}
