/*
 * Gets one page of mails with a count and the next page's cursor.
 */
package com.netease.ntunisdk.ingamechat.handlers;

import com.netease.ntunisdk.ingamechat.models.MailInfo;

import java.util.List;

public interface GetMailListHandler {
    void onResult(List<MailInfo> mails, int count, int nextCursor, int errorCode, String errorMsg);
}
