/*
 * Drives one payment as a chain of requests in which each callback starts the next step.
 * onCreateSdkActivity picks the entry (add a card, choose a new one, or load the amount for a
 * saved card); loadPayAmount stores the answer and selects a chooser; showPayHome draws it; and
 * the pay button leads through verifyPwd, pay and queryOrder. State passes between steps through
 * the static PayConstants2 fields and the router's "pay" controller rather than through arguments.
 * Every final result goes through end, which reports only while this screen's controller is still
 * the registered one. onDestroy reports an abort under the same check and also requires current to
 * be this screen.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.ChangeCardHandler;
import com.netease.epay.sdk.pay.flow.EbankSchemaPuller;
import com.netease.epay.sdk.pay.flow.PayErrorHelper;
import com.netease.epay.sdk.pay.flow.PlaceholderPayChooser;
import com.netease.epay.sdk.pay.flow.RiskInfoUploader;
import com.netease.epay.sdk.pay.model.GetPayAmount;
import com.netease.epay.sdk.pay.model.HomeData;
import com.netease.epay.sdk.pay.model.PrepayInfo;
import com.netease.epay.sdk.pay.model.QueryOrderInfo;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The cashier's screen. It loads the order's amount and the user's cards, selects the card to pay
 * with (without one, the chooser, then a new card: route "card"), and on confirm has the payment
 * verified (route "verifyPwd"), sends the payment with the verified challenge (quick_pay.htm), then
 * asks the server whether the order is paid; if not, the pay failure dialog ends it. Tapping the card opens the chooser of other ways to pay (PaySelectorFragment).
 * When the card cannot pay and the order may be paid online, an e-bank is chosen and paid from its
 * own home (EbankFragment). Prepaid cards in the answer may pay part of it (PrepayFragment).
 * Closing it before the end is a user abort, unless another cashier screen has taken the payment over.
 */
public class PayingActivity extends SdkActivity implements View.OnClickListener {
    /**
     * Taken from the router at creation; null means no payment is running, and the screen closes
     * at once.
     */
    private PayController controller;
    private TextView amountView;
    private TextView cardView;
    private View payButton;
    private TextView prepayView;
    /** The cashier screen that holds the payment now. */
    private static PayingActivity current;

    public static void start(Context context) {
        Intent intent = new Intent(context, PayingActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the cashier again from the start, for the payment it holds. */
    public static void restart(Activity activity) {
        // The new screen is started before this one finishes, so the payment always has a cashier
        // screen open or opening.
        start(activity);
        activity.finish();
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        controller = (PayController) ControllerRouter.getController("pay");
        // Recorded before any request starts, so this screen is the one onDestroy will treat as
        // holding the payment.
        current = this;
        setContentView(R.layout.epaysdk_actv_paying);
        amountView = findViewById(R.id.tvPayAmount);
        cardView = findViewById(R.id.tvPayCard);
        payButton = findViewById(R.id.btnPay);
        // Stays disabled until showPayHome finds a usable chooser.
        payButton.setEnabled(false);
        payButton.setOnClickListener(this);
        findViewById(R.id.ivPayClose).setOnClickListener(this);
        cardView.setOnClickListener(this);
        prepayView = findViewById(R.id.tvPrepay);
        prepayView.setOnClickListener(this);
        // The order of the checks matters: CardPayActivity is a subclass of this screen and always
        // adds a card first, even when a saved card was given.
        if (controller == null) {
            finish();
        } else if (this instanceof CardPayActivity) {
            addCard();
        } else if (TextUtils.isEmpty(controller.quickPayId)) {
            chooseNewCard();
        } else {
            // A card signed again during this payment wins over the caller's quickPayId.
            loadPayAmount(controller.reSignQuickPayId != null ? controller.reSignQuickPayId : controller.quickPayId);
        }
    }

    /**
     * Without a saved card the payment starts at the chooser with a new card preselected: it adds
     * the card (CardPayActivity), or pays another way, or from another account when the answer
     * allows it.
     */
    private void chooseNewCard() {
        // A placeholder keeps selectedChooser non-null while the amount loads, since the screens
        // read its title.
        PayConstants2.selectedChooser = PlaceholderPayChooser.emptyChooser();
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "paymethod", "quickpay");
        HttpClient.startRequest("get_pay_amount.htm", params, true, this, new NetCallback<GetPayAmount>() {
            @Override
            public void success(FragmentActivity activity, GetPayAmount payAmount) {
                payAmount.initAmountData();
                amountView.setText("¥" + LogicUtil.getBigDecimalFromString(PayConstants2.orderAmount));
                // The chooser opens over this screen and takes the flow from there; the amount is
                // shown beneath it.
                PaySelectorFragment.requestMarketing(PayingActivity.this);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // A failed amount load ends the payment with the server's code after the default
                // failure handling has run.
                end(new BaseEvent(response, PayingActivity.this));
            }
        });
    }

    private void addCard() {
        PayConstants2.selectedChooser = PlaceholderPayChooser.emptyChooser();
        ControllerRouter.route("card", this, ControllerJsonBuilder.getCardJson(true, 3, null), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only a successful result whose object is a JSONObject counts. Its quickPayId is
                // kept on the controller, so a later load on a restarted screen uses the new card
                // instead of the caller's.
                if (result.isSuccess && result.obj instanceof JSONObject) {
                    controller.reSignQuickPayId = ((JSONObject) result.obj).optString("quickPayId");
                    loadPayAmount(controller.reSignQuickPayId);
                } else {
                    // A failed or cancelled card addition ends the payment with the card flow's
                    // own code and message.
                    end(new BaseEvent(result.code, result.msg, PayingActivity.this));
                }
            }
        });
    }

    private void loadPayAmount(final String quickPayId) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "paymethod", "quickpay");
        LogicUtil.jsonPut(params, "cardId", quickPayId);
        HttpClient.startRequest("get_pay_amount.htm", params, true, this, new NetCallback<GetPayAmount>() {
            @Override
            public void success(FragmentActivity activity, GetPayAmount payAmount) {
                payAmount.initAmountData();
                // Falls back to the first usable e-bank when the card is missing from the answer
                // or cannot pay. Example: the card is marked unusable and a displayed e-bank list
                // has a usable bank, so that bank is selected and showPayHome opens its
                // EbankFragment.
                IPayChooser chooser = findCard(quickPayId);
                if (chooser == null || !chooser.isUsable()) {
                    chooser = usableEbank();
                }
                if (chooser == null) {
                    // Neither the card nor any e-bank can pay, so the payment ends with an SDK
                    // error.
                    end(new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR.getCode(), "card not usable", PayingActivity.this));
                    return;
                }
                PayConstants2.selectedChooser = chooser;
                showPayHome();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // a card to sign again (the one being loaded), or a limit: the user may change the way of paying
                Card failing = new Card();
                // The failing card is made the selected chooser, so the dialogs below act on this
                // card.
                failing.bankQuickPayId = quickPayId;
                PayConstants2.selectedChooser = failing;
                // A helper returns true when it has shown a dialog and owns the next step. The ||
                // stops at the first such helper, so only one dialog appears; when neither takes
                // the failure, it ends the payment.
                if (new ChangeCardHandler(response).showChangeCardDialog(PayingActivity.this)
                        || new PayErrorHelper().showErrorDialog(response, PayingActivity.this)) {
                    return;
                }
                super.onUnhandledFail(activity, response);
                end(new BaseEvent(response, PayingActivity.this));
            }
        });
    }

    private static Card findCard(String quickPayId) {
        if (BaseData.cardInfos != null) {
            for (Card card : BaseData.cardInfos) {
                // Called on the argument, so quickPayId must not be null; cards are matched by
                // their bank quick pay id.
                if (quickPayId.equals(card.getBankQuickPayId())) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The order's first usable e-bank, or null. */
    private static IPayChooser usableEbank() {
        HomeData.EbankInfo info = PayConstants2.ebankInfo;
        // isDisplay false hides every bank, usable or not; otherwise the list's order decides
        // which bank is picked.
        if (info != null && info.isDisplay && info.ebanks != null) {
            for (HomeData.EbankInfo.Ebank ebank : info.ebanks) {
                if (ebank.isUsable()) {
                    return ebank;
                }
            }
        }
        return null;
    }

    public void showPayHome() {
        // Clearing the fragments first removes any chooser or dialog, so repeated calls do not
        // stack homes on top of each other.
        LogicUtil.clearAllFragments(this);
        EbankSchemaPuller.startPull(this);
        // An e-bank pays from its own home, so none of the card home below is drawn for it.
        if (PayConstants2.selectedChooser instanceof HomeData.EbankInfo.Ebank) {
            LogicUtil.showFragmentInActivity(EbankFragment.newInstance(), this);
            return;
        }
        PrepayInfo prepay = PayConstants2.prepayInfo;
        boolean usePrepay = prepay != null && PrepayInfo.selected;
        // Example: orderAmount "100.00" with the prepaid cards selected and deductionAmount
        // "30.00" shows ¥70.00.
        amountView.setText("¥" + LogicUtil.getBigDecimalFromString(PayConstants2.orderAmount)
                .subtract(LogicUtil.getBigDecimalFromString(usePrepay ? prepay.deductionAmount : null)));
        IPayChooser chooser = PayConstants2.selectedChooser;
        List<String> texts = new ArrayList<>();
        // An empty title or description is skipped, so no stray space is left; a title alone is
        // shown on its own.
        for (String text : new String[]{chooser.getTitle(), chooser.getDesp()}) {
            if (!TextUtils.isEmpty(text)) {
                texts.add(text);
            }
        }
        cardView.setText(TextUtils.join(" ", texts));
        // The prepay entry shows only when the answer offered prepaid cards.
        prepayView.setVisibility(prepay != null ? View.VISIBLE : View.GONE);
        // Shows the selected deduction, or 0.00 while the prepaid cards are not used.
        prepayView.setText("预付卡 " + getString(R.string.epaysdk_momey_discount, usePrepay ? prepay.deductionAmount : "0.00"));
        // The pay button follows the chooser's usability, so an unusable card cannot be paid with.
        payButton.setEnabled(chooser.isUsable());
    }

    /** The prepay screen has closed: the home shows the amount with or without the prepaid cards. */
    public void backFromPrepay() {
        // Redrawing the whole home picks up the new PrepayInfo.selected value in both the amount
        // and the prepay entry.
        showPayHome();
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // Disabled at once so a second tap cannot start a second verification; after success
            // it stays off while the payment runs.
            payButton.setEnabled(false);
            ControllerRouter.route("verifyPwd", this, ControllerJsonBuilder.getVerifyPwdJson(1, 2, null, controller.orderId), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        new RiskInfoUploader().uploadRiskInfo(PayingActivity.this,
                                PayConstants2.selectedChooser instanceof Card ? "quickpay" : "balance");
                        pay((JSONObject) result.obj);
                    } else {
                        // A failed or cancelled verification ends the payment with the verifier's
                        // code and message.
                        end(new BaseEvent(result.code, result.msg, PayingActivity.this));
                    }
                }
            });
        } else if (v == cardView) {
            // Tapping the chosen method reopens the chooser, which may replace selectedChooser.
            PaySelectorFragment.requestMarketing(this);
        } else if (v == prepayView) {
            LogicUtil.showFragmentInActivity(new PrepayFragment(), this);
        } else {
            // Any other click comes from the close button; finishing leads to onDestroy, which
            // reports the abort.
            finish();
        }
    }

    /** The order, the card (or the balance) and the verified challenge go to the server, which takes the payment. */
    private void pay(JSONObject challenge) {
        // The challenge's fields come after the common ones and win over them; orderId and
        // payMethod are put afterwards, so they win over the challenge.
        JSONObject params = new JsonBuilder().build(challenge);
        LogicUtil.jsonPut(params, "orderId", controller.orderId);
        IPayChooser chooser = PayConstants2.selectedChooser;
        LogicUtil.jsonPut(params, "payMethod", chooser instanceof Card ? "quickpay" : "balance");
        if (chooser instanceof Card) {
            // Only a card adds cardId; the balance is identified by payMethod alone.
            LogicUtil.jsonPut(params, "cardId", ((Card) chooser).getBankQuickPayId());
        }
        // The prepay part is sent only when the answer offered it and the user selected it,
        // matching the amount the home showed.
        if (PayConstants2.prepayInfo != null && PrepayInfo.selected) {
            LogicUtil.jsonPut(params, "prepayAmount", PayConstants2.prepayInfo.deductionAmount);
        }
        HttpClient.startRequest("quick_pay.htm", params, true, this, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // The body of the quick_pay answer is not used; the order query decides the
                // result.
                queryOrder();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // A rejected payment ends with the server's code.
                end(new BaseEvent(response, PayingActivity.this));
            }
        });
    }

    /** Paid ends the payment successfully; any other state is reported as the user's abort. */
    private void queryOrder() {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "orderId", controller.orderId);
        HttpClient.startRequest("query_order_info.htm", params, true, this, new NetCallback<QueryOrderInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryOrderInfo info) {
                // Only a paid order ends the payment here; any other state opens the failure
                // dialog with the server's description.
                if (info.isPaySuccess()) {
                    end(new BaseEvent(ErrorCode.SUCCESS, null, PayingActivity.this));
                } else {
                    showPayFail(info.payStatusDesc);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // A failed query ends the payment with the server's code, even though the payment
                // itself was accepted.
                end(new BaseEvent(response, PayingActivity.this));
            }
        });
    }

    /** The failure dialog reports the end of the payment (024072) when it is closed. */
    private void showPayFail(String msg) {
        IPayChooser chooser = PayConstants2.selectedChooser;
        Bundle bundle = new Bundle();
        bundle.putString("amount", LogicUtil.getBigDecimalFromString(PayConstants2.orderAmount).toString());
        // A card shows its bank name and the tail of its number; other choosers give their title
        // and an empty number.
        bundle.putString("bank", chooser instanceof Card ? ((Card) chooser).bankName : chooser.getTitle());
        bundle.putString("cardNo", chooser instanceof Card ? ((Card) chooser).cardNoTail : "");
        // The device's current time in a fixed pattern, shown as the time of the attempt.
        bundle.putString("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        bundle.putString("msg", msg);
        LogicUtil.showFragmentInActivity(PayFailDialogFragment.newInstance(bundle), this);
    }

    private void end(BaseEvent event) {
        // Only the controller still registered under "pay" gets the event, so a leftover screen
        // cannot report into another payment; the screen closes either way.
        if (ControllerRouter.getController("pay") == controller) {
            controller.deal(event);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports an abort only when this screen is still the current one and its controller is
        // still registered, so a screen replaced by a restart reports nothing.
        if (controller != null && ControllerRouter.getController("pay") == controller && current == this) {
            controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this));
        }
    }
}
