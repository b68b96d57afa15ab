package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo share SDK's message (not served): a card, an image and a text.
 */
public class WeiboMultiMessage {
    public static final int OneImageType = 1;

    public BaseMediaObject mediaObject;
    public ImageObject imageObject;
    public TextObject textObject;
    public int msgType;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
