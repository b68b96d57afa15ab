/*
 * Receives mail the server pushes; PushMailBiz calls it.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.MailInfo;

public interface MailHandler {
    void onMailReceived(MailInfo mailInfo);
}
