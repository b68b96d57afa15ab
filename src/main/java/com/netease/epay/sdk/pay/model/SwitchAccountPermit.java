/*
 * The parsed permit; the amount answer also carries one, which is stored in
 * PayConstants2.switchAccountPermit.
 */
package com.netease.epay.sdk.pay.model;

import com.netease.epay.sdk.base.model.SwitchAccount;

import java.util.List;

/** Whether the payment may go on under another account (can_change_account.htm). */
public class SwitchAccountPermit {
    public List<SwitchAccount> historyAccountList;
    public boolean switchable;
    public boolean smsUseable;
    public String nonce;
}
