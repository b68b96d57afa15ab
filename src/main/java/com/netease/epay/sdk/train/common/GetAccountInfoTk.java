/*
 * A fixed ticket with no fields of its own; Train reads its answer as AccountInfoDto.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.train.BaseTicket;

/** Asks for the user's account: the bound phone (AccountInfoDto). */
public class GetAccountInfoTk extends BaseTicket {
    public GetAccountInfoTk() {
        super(AccountInfoDto.class);
    }

    @Override
    protected String url() {
        return "get_account_info.htm";
    }
}
