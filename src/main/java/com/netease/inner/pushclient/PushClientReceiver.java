/*
 * Factories for the push clients' broadcast intents, one per action string; each call returns a
 * fresh intent carrying only the action, so the sender adds the documented extras and any target
 * itself.
 */
package com.netease.inner.pushclient;

import android.content.Intent;

/**
 * The broadcasts the push clients send to their own package: a new registration id (extra "devid"),
 * a message (extras "message", "lasttime") and a clicked notification (extra "message").
 */
public class PushClientReceiver {
    /**
     * A receiver must register for exactly these strings to get the matching broadcasts.
     */
    public static final String ACTION_NEW_ID = "com.netease.inner.pushclient.NEW_ID";
    public static final String ACTION_MESSAGE = "com.netease.inner.pushclient.MESSAGE";
    public static final String ACTION_CHANNEL_NOTI_CLICK = "com.netease.inner.pushclient.CHANNEL_NOTI_CLICK";

    public static Intent createNewIDIntent() {
        return new Intent(ACTION_NEW_ID);
    }

    public static Intent createMessageIntent() {
        return new Intent(ACTION_MESSAGE);
    }

    public static Intent createChannelNotiClick() {
        return new Intent(ACTION_CHANNEL_NOTI_CLICK);
    }
}
