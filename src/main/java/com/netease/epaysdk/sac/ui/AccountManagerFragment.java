/*
 * Shows the current account and the history accounts and turns a tap into a switch. The history
 * list, current display id and view-type flag are read from the "switchAccount" controller in
 * onViewCreated, after onCreateView has inflated the list. A tap on the main account signs in
 * again with the stored main credentials. A tap on another usable account with complete saved
 * sign-in data decrypts its token and signs in by token, and any other account opens the sign-in
 * fragment preset to that account. Each action records a tracking event on the
 * "transferAccountWindow" page.
 */
package com.netease.epaysdk.sac.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_kl.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epaysdk.sac.LayoutIds;
import com.netease.epaysdk.sac.SwitchAccountController;
import com.netease.epaysdk.sac.SwitchAccountHolder;
import com.netease.epaysdk.sac.ViewIds;
import com.netease.epaysdk.sac.account.SwitchStep;
import com.netease.epaysdk.sac.crypto.CipherHelper;
import com.netease.epaysdk.sac.db.AccountMapInfo;
import com.netease.epaysdk.sac.util.CheckUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManagerFragment extends SdkFragment implements AdapterView.OnItemClickListener {

    private List<SwitchAccount> accounts;
    private ListView listView;
    private String currentAccountId;
    private boolean useNewViewType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.epaysdk_sac_frag_account_mgr, null);

        FragmentTitleBar footerTabBar = rootView.findViewById(ViewIds.ftb);
        // The title bar's back button ends the whole switch as a user abort rather than returning
        // to an earlier screen.
        footerTabBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出账号切换
                trackEvent("backButtonClicked", null);
                SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
                if (controller != null) {
                    controller.deal(new BaseEvent("-100", "用户手动退出该业务", getActivity()));
                }
            }
        });

        listView = (ListView) rootView.findViewById(ViewIds.lvHistoryAccounts);

        rootView.findViewById(ViewIds.tvOtherAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("newAccountSwitchClick", null);
                //录入账号
                AccountLoginFragment frag = new AccountLoginFragment();
                Bundle bundle = new Bundle();
                // viewType 2 or 1 picks the sign-in form for an account not in the history,
                // depending on the controller's useNewViewType flag.
                bundle.putInt("viewType", useNewViewType ? 2 : 1); //录入非历史账号
                frag.setArguments(bundle);
                LogicUtil.showFragmentWithHide(frag, getActivity(), false);
            }
        });

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) return; //当前账号项
        final SwitchAccount account = accounts.get(position - 1); //索引注意-1
        // The main account signs in with the stored main credentials, and no callback is passed.
        if (SwitchAccountHolder.mainAccountId.equals(account.accountId)) { //切换到主账号项
            SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
            if (controller != null) {
                controller.loginAndSwitch(getActivity(), SwitchAccountHolder.userCredentials, null);
            }
            return;
        }
        // Saved sign-in data is looked up only for accounts marked useable; for any other account
        // the null value sends the tap to the sign-in form.
        final AccountMapInfo accountMapInfo = account.useable ? AccountMapInfo.findFirstByAccountId(account.accountId) : null;
        if (accountMapInfo != null && accountMapInfo.isComplete()) {
            //非主账号项且本地有完整的登录信息，直接用token登录切换
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("state", "1"); // 非登录
            trackEvent("listAccountSwitchClick", extraParams);
            SwitchAccountController controller = ((SwitchAccountController) ControllerRouter.getController("switchAccount"));
            if (controller != null) {
                String loginToken = accountMapInfo.loginToken;
                String tokenIv = accountMapInfo.tokenIv;
                // The stored token is ciphertext; CipherHelper decrypts it with the saved IV, and
                // an empty token or IV leaves the token null.
                String token = (TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(tokenIv)) ? null : new CipherHelper(getContext()).decrypt(loginToken, tokenIv);

                UserCredentialsInternal userCredentialsInternal = new UserCredentialsInternal(UserCredentialsInternal.LoginType.TOKEN); //Token型
                userCredentialsInternal.loginId = accountMapInfo.loginId;
                userCredentialsInternal.loginToken = token;
                userCredentialsInternal.loginKey = accountMapInfo.loginKey;
                controller.loginAndSwitch(getActivity(), userCredentialsInternal, new SwitchStep.SwitchCallback() {
                    @Override
                    public void onSuccess(Object resPojo) {
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        ToastUtil.show(getActivity(), errDesc);
                        // Only error code 250001 removes saved data, and it removes the row
                        // pairing the current main account with this account; other failures just
                        // show the message.
                        if ("250001".equals(errCode)) {
                            //删除本地登录信息
                            AccountMapInfo accountMapInfo = AccountMapInfo.findByMainAndAccount(SwitchAccountHolder.mainAccountId, account.accountId);
                            if (accountMapInfo != null) {
                                accountMapInfo.delete();
                            }

                        }
                    }
                });
            }
        } else { //剩余情况 执行录入历史账号
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("state", "2"); // 登录
            trackEvent("listAccountSwitchClick", extraParams);
            AccountLoginFragment fragment = new AccountLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("assignLoginAccount", account.displayAccountId);
            // An 11-character display id picks viewType 6 and any other picks 4; the display id
            // itself is passed as the account to prefill.
            bundle.putInt("viewType", CheckUtil.isPhoneNumber(account.displayAccountId) ? 6 : 4); //录入历史账号
            fragment.setArguments(bundle);
            LogicUtil.showFragmentWithHide(fragment, getActivity(), false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
        if (controller != null) {
            accounts = controller.historyAccounts;
            currentAccountId = controller.displayAccountId;
            useNewViewType = controller.useNewViewType;
        }
        listView.setAdapter(new AccountAdapter(getContext(), currentAccountId, accounts));
        listView.setOnItemClickListener(this);
    }

    /**
     * All events share the "pay" category and the "transferAccountWindow" page, so callers pass
     * only the element id and extras.
     */
    private void trackEvent(String elementId, Map<String, String> extraParams) {
        DATrackUtil.trackEvent(elementId, "pay", "transferAccountWindow", extraParams);
    }
}
