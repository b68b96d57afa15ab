/*
 * Lists the payment options through PayChooserAdapter, with a fixed "new card" footer and an
 * optional header showing either an account-switch prompt or marketing text, and turns each tap
 * into an action. Cards, the balance and the footer go through payWith. It requests the pay amount
 * and, on success, either stores the choice in PayConstants2.selectedChooser and returns to the
 * pay home, or, for the placeholder, opens card payment. Online banks go through an
 * EbankSchemaHandler kept per clicked bank, while the bank-list and promote-limit items route to
 * other controllers. requestMarketing fetches marketing data and shows a new instance with it as
 * arguments.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayConstants;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.EbankSchemaHandler;
import com.netease.epay.sdk.pay.flow.PlaceholderPayChooser;
import com.netease.epay.sdk.pay.flow.SwitchAccountChecker;
import com.netease.epay.sdk.pay.model.BalanceInfo;
import com.netease.epay.sdk.pay.model.GetPayAmount;
import com.netease.epay.sdk.pay.model.HomeData;
import com.netease.epay.sdk.pay.model.MarketData;
import com.netease.epay.sdk.pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付页面的选择支付方式列表Fragment
 */
public class PaySelectorFragment extends SdkFragment implements AdapterView.OnItemClickListener {
    PayChooserAdapter adapter;

    private String title;
    private String desc;
    /**
     * Read from the has_market argument, which openMarketing sets only when a title exists.
     */
    private boolean hasMarket = false;

    /**
     * Compared with the clicked bank by reference to decide whether the handler can be reused.
     */
    private EbankSchemaHandler ebankController;
    private HomeData.EbankInfo.Ebank ebankControllerBank;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hasMarket = getArguments().getBoolean("has_market");
            title = getArguments().getString("title");
            desc = getArguments().getString("desc");
        }
        // Tracked on every creation, including when the fragment is reopened after marketing
        // details.
        trackClick("enter", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_selector, null);
        setupTitleBar((FragmentTitleBar) view.findViewById(R.id.ftb));

        ListView lvList = (ListView) view.findViewById(R.id.lv_payments_list);

        // Header and footer are added before setAdapter, which older ListView versions require.
        addNewCardFooter(lvList);
        addAdvertisementHeader(lvList, inflater);
        lvList.setOnItemClickListener(this);
        lvList.setHeaderDividersEnabled(false);

        // Reads the static payment data as it is at view creation.
        adapter = new PayChooserAdapter(getActivity());
        lvList.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver of whichever handler was created last.
        if (ebankController != null) {
            ebankController.unregisterReceiver2(getContext());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {

        // The footer lies outside the adapter's positions, so it is recognised by its tag before
        // any index math. A missing newBindCardInfo counts as enabled, matching addNewCardFooter.
        if (itemView.getTag() != null && "TAB_USENEWCARD".equals(itemView.getTag())) {
            if (PayConstants2.newBindCardInfo == null || PayConstants2.newBindCardInfo.isEnable()) {
                trackClick("addNewCard", null);
                payWith(PlaceholderPayChooser.emptyChooser());
            }
            return;
        }

        int position;
        //列表带头部时，位置需减去头部
        if (hasHeader) {
            position = i - 1;
        } else {
            position = i;
        }

        final IPayChooser selected = adapter.getChooser(position);
        // Unusable rows are shown but do nothing on tap.
        if (!selected.isUsable()) {
            return;
        }

        if (selected instanceof BalanceInfo) {
            Map<String, String> locs = new HashMap<String, String>();
            locs.put("isNewUser", getPayMethodName(selected));

            trackClick("payMethodClick", locs);
            // Tapping the balance when it is already selected only returns to the pay home, with
            // no amount request.
            if (PayConstants2.selectedChooser instanceof BalanceInfo) {
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).showPayHome();
                }
            } else {
                payWith(PayConstants2.balanceInfo);
            }
        } else if (selected instanceof Card) {
            Map<String, String> locs = new HashMap<String, String>();
            locs.put("isNewUser", getPayMethodName(selected));
            trackClick("payMethodClick", locs);
            Card data = (Card) selected;
            if (data.isUsable()) {
                if (PayConstants2.selectedChooser instanceof Card) {
                    // The same card is matched by quick-pay id and only returns home; a different
                    // card triggers a new amount request.
                    if (data.getBankQuickPayId().equals(((Card) PayConstants2.selectedChooser).getBankQuickPayId())) {
                        if (getActivity() instanceof PayingActivity) {
                            ((PayingActivity) getActivity()).showPayHome();
                        }
                    } else {
                        payWith(data);
                    }
                } else {
                    payWith(data);
                }
            }

            // Card tracking runs for every card tap, after payWith has been started.
            HashMap<String, String> locs2 = new HashMap<String, String>();
            locs2.put("bankid", data.bankId);
            locs2.put("quickpayid", data.getBankQuickPayId());
            trackClick("bankClick", locs2);

        } else if (selected instanceof HomeData.EbankInfo.EbankListItem) {
            if (PayConstants2.ebankInfo != null && !TextUtils.isEmpty(PayConstants2.ebankInfo.ebankListUrl)) {
                // Opens the full bank list page with no user name.
                routeOnlineBank(PayConstants2.ebankInfo.ebankListUrl, null);
            }
        } else if (selected instanceof HomeData.EbankInfo.Ebank) {
            HomeData.EbankInfo.Ebank ebank = (HomeData.EbankInfo.Ebank) selected;
            // The handler is reused while the same bank is clicked. A click on a different bank
            // releases the previous handler and creates one for that bank.
            if (ebankController == null || ebankControllerBank != ebank) {
                if (ebankController != null) {
                    ebankController.unregisterReceiver2(getContext());
                }
                ebankController = new EbankSchemaHandler(this, ebank);
                ebankControllerBank = ebank;
            }
            // Called on every tap, so repeated taps on the same bank reuse the same handler state.
            ebankController.handleSchemaState(getContext());
        } else if (selected instanceof HomeData.PromoteLimitDto) {

            // Runs face verification for a limit increase. Any result code other than "-100"
            // restarts PayingActivity so the new data is loaded.
            ControllerRouter.route("face", getActivity(),
                    ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            if (!TextUtils.equals(result.code, "-100")) {
                                PayingActivity.restart(getActivity());
                            }
                        }
                    });
        }
    }

    /**
     * Set only by addAdvertisementHeader, inside onCreateView, before any click can arrive.
     */
    private boolean hasHeader = false;

    private static void openMarketing(FragmentActivity activity, String title, String desc) {
        Bundle bundle = new Bundle();
        // has_market depends only on the title; a missing desc later hides the detail link
        // instead.
        bundle.putBoolean("has_market", !TextUtils.isEmpty(title));
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        PaySelectorFragment fragment = new PaySelectorFragment();
        fragment.setArguments(bundle);
        LogicUtil.showFragmentInActivity(fragment, activity);
    }

    private void showMarketingDetail() {

        trackClick("checkMarketingInfo", null);
        // With no description, the tap is only tracked.
        if (!TextUtils.isEmpty(desc)) {
            final FragmentActivity activity = getActivity();
            LogicUtil.showFragmentWithHide(new TitleMessageFragment.Builder().setTitle("活动详情").setMsg(desc)
                    .setCallback(new TitleMessageFragment.ITitleMsgCallback() {
                        @Override
                        public void doneClick() {
                            // Done reopens the selector with the same marketing title and
                            // description.
                            openMarketing(activity, title, desc);
                        }
                    }).build(), activity, false);
        }
    }

    /**
     * Asks the server for marketing position "1" and opens the selector when the response arrives.
     * A failure opens it without marketing, and returning true marks the error as handled here.
     */
    public static void requestMarketing(final FragmentActivity host) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "position", "1");
        HttpClient.startRequest("get_market_position.htm", params, false, host, new NetCallback<MarketData>() {
            public void showMarketing(FragmentActivity activity, MarketData marketData) {
                openMarketing(host, marketData.title, marketData.desc);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse errorResponse) {
                openMarketing(host, null, null);
                return true;
            }

            @Override
            public void success(FragmentActivity activity, MarketData o) {
                MarketData marketData = (MarketData) o;
                showMarketing(activity, marketData);
            }

        });
    }

    private void setupTitleBar(FragmentTitleBar ftb) {
        // With the placeholder selected (no payment method chosen yet), only close is shown, which
        // aborts with USER_ABORT; otherwise only back is shown, which returns to the pay home.
        ftb.setCloseShow(PayConstants2.selectedChooser instanceof PlaceholderPayChooser);
        ftb.setBackShow(!(PayConstants2.selectedChooser instanceof PlaceholderPayChooser));

        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null) {
                    BaseEvent event = new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, null);
                    controller.deal(event);
                }
            }
        });
        ftb.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("backButtonClicked", null);
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).showPayHome();
                }
            }
        });
    }

    /**
     * Returns quickPay for cards, balancePay for the balance, and null for every other chooser,
     * including null.
     */
    private String getPayMethodName(IPayChooser chooser) {
        String payMethod = null;
        if (chooser instanceof Card) {
            payMethod = "quickPay";
        } else if (chooser instanceof BalanceInfo) {
            payMethod = "balancePay";
        }
        return payMethod;
    }

    /**
     * Fills isNewUser with the current selection's method name unless the caller already set it,
     * and always sets cardStatus to "4". The caller's map is modified in place.
     */
    public void trackClick(String loc1, @Nullable Map<String, String> locs) {
        if (locs == null) {
            locs = new HashMap<String, String>();
        }
        if(!locs.containsKey("isNewUser")){
            locs.put("isNewUser", getPayMethodName(PayConstants2.selectedChooser));
        }
        locs.put("cardStatus", "4");
        DATrackUtil.trackEvent(loc1, "pay", "payMethod", locs);
    }


    private void switchAccount() {
        final Activity activity = getActivity();
        new SwitchAccountChecker() {
            @Override
            protected void onSwitchPermit(SwitchAccountPermit permit) {
                // routeSwitchAccount is called with the permit; the result comes back through
                // onSwitchResult.
                routeSwitchAccount(permit, PaySelectorFragment.this, activity);
            }

            @Override
            protected void onSwitchResult(ControllerResult result) {
                // A successful switch restarts PayingActivity with the new account; otherwise it
                // returns to the pay home.
                if(result.isSuccess){
                    PayingActivity.restart(activity);
                } else if (activity instanceof PayingActivity) {
                    ((PayingActivity) activity).showPayHome();
                }
            }
        }.checkSwitchAccount(getActivity());
    }


    private void addAdvertisementHeader(ListView lvList, LayoutInflater inflater) {

        boolean canSwitchAccount = canSwitchAccount();

        // The switch prompt takes precedence: marketing text is shown only when switching is not
        // possible.
        if (hasMarket || canSwitchAccount) {
            View header = inflater.inflate(R.layout.epaysdk_view_advertisement, null);
            TextView tvDesc = (TextView) header.findViewById(R.id.tvDesc);
            TextView tvDetail = (TextView) header.findViewById(R.id.tvDetail);

            if (canSwitchAccount) {
                showAccountInfo(tvDesc, tvDetail);
            } else {
                tvDesc.setText(title);
                tvDetail.setText(R.string.epaysdk_expand);

                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMarketingDetail();
                    }
                });

                // No description means there is nothing to expand, so the detail link is hidden.
                if (TextUtils.isEmpty(desc)) {
                    header.findViewById(R.id.tvDetail).setVisibility(View.GONE);
                }
            }
            // Must be set whenever a header is added, because onItemClick subtracts one from the
            // position based on it.
            hasHeader = true;
            // Added as not selectable, so header taps never reach onItemClick.
            lvList.addHeaderView(header, "header", false);
        }
    }

    private boolean canSwitchAccount() {
        // Switching is offered only when the permit allows it and no payment method has been
        // chosen yet.
        return PayConstants2.switchAccountPermit != null && PayConstants2.switchAccountPermit.switchable
                && PayConstants2.selectedChooser instanceof PlaceholderPayChooser;
    }

    private void showAccountInfo(TextView tvDesc, TextView tvDetail) {

        String account = BaseData.getBus().displayAccountId;
        // Ids containing @ are shown as they are; all others are formatted as phone numbers.
        if (!account.contains("@")) {
            account = LogicUtil.formatPhoneNumber(account);
        }

        tvDesc.setText(getString(R.string.epaysdk_current_login_account, account));
        tvDetail.setText(R.string.epaysdk_switch);
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
    }


    private void addNewCardFooter(ListView lvList) {
        PayChooserItemView footer = new PayChooserItemView(getContext(), null);
        footer.setTag("TAB_USENEWCARD");
        footer.setTitle(getString(R.string.epaysdk_pay_with_new_card));
        footer.setIcon(null, R.drawable.epaysdk_icon_payaddcard);

        // Enabled state and message come from newBindCardInfo; without it the footer is enabled
        // and has no message.
        if (PayConstants2.newBindCardInfo != null) {
            footer.setEnabled(PayConstants2.newBindCardInfo.isEnable());
            footer.setMessage(PayConstants2.newBindCardInfo.msg);
            footer.setMessageVisibility(!TextUtils.isEmpty(PayConstants2.newBindCardInfo.msg));
        } else {
            footer.setEnabled(true);
        }

        // Selectable, so footer taps reach onItemClick, which recognises it by its tag.
        lvList.addFooterView(footer, "footer", true);
    }

    private void routeOnlineBank(String url, String username) {
        ControllerRouter.route("h5onlinebank", getContext(), ControllerJsonBuilder.getH5OnLineBankJson(url, username), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only successful results are forwarded to the pay controller with their code and
                // message; other results are not acted on here.
                if (result.isSuccess) {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        BaseEvent baseEvent = new BaseEvent(result.code, result.msg);
                        controller.deal(baseEvent);
                    }
                }
            }
        });
    }

    /**
     * @param chooser 点击了相应的列表项实际的payment
     */
    void payWith(final IPayChooser chooser) {

        // The request body depends on the chooser type. A card sends quickpay with its quick-pay
        // id, the balance sends balance, and any other chooser, including the placeholder, sends
        // quickpay without a card id.
        JSONObject params = new JsonBuilder().build();
        if (chooser instanceof Card) {
            LogicUtil.jsonPut(params, "paymethod", "quickpay");
            LogicUtil.jsonPut(params, "cardId", ((Card) chooser).getBankQuickPayId());

        } else if (chooser instanceof BalanceInfo) {
            LogicUtil.jsonPut(params, "paymethod", "balance");

        } else {
            LogicUtil.jsonPut(params, "paymethod", "quickpay");
        }

        HttpClient.startRequest("get_pay_amount.htm", params, false, getActivity(), new NetCallback<GetPayAmount>() {
            @Override
            public void success(FragmentActivity host, GetPayAmount o) {
                GetPayAmount payAmount = (GetPayAmount) o;
                // Prepares the amount data before either branch uses it.
                payAmount.initAmountData();

                // The placeholder means paying with a new card, so card payment opens and this
                // activity finishes.
                if (chooser instanceof PlaceholderPayChooser) {
                    JumpUtil.go2Activity(PaySelectorFragment.this.getActivity(), CardPayActivity.class, null);
                    PaySelectorFragment.this.getActivity().finish();

                } else {
                    // The shared selection changes only after the server accepts the amount
                    // request, so a failed request leaves the previous choice in place.
                    PayConstants2.selectedChooser = chooser;

                    PayConstants.resetMarkFlag();
                    if (PaySelectorFragment.this.getActivity() instanceof PayingActivity) {
                        ((PayingActivity) PaySelectorFragment.this.getActivity()).showPayHome();
                    }
                }
            }

        });
    }
}
