/*
 * A plain mutable holder: every field is public and the constructor sets none of them.
 */
package com.netease.epay.sdk.base.event;

/** Outcome handed to EpayCallBack.result at the end of a flow. */
public class EpayEvent {
    public int biztype;
    public boolean isSucc;
    public String code;
    public String desp;
    public Object obj;

    public EpayEvent() {
    }
}
