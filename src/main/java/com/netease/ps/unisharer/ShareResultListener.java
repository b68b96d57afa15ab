/*
 * Callback telling whether a share through a given sharer succeeded.
 */
package com.netease.ps.unisharer;

public interface ShareResultListener {
    public void onShareFinished(Sharer sharer, boolean success);
}
