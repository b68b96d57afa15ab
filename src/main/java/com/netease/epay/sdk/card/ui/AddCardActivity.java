/*
 * Runs the add-card steps on one screen, keeping its state in fields: first the checked number and
 * the server's card info, then the holder, phone and code inputs. The controller is looked up from
 * ControllerRouter on create. Every outcome, success or abort, goes back through controller.deal,
 * which also finishes the screen. Requests go through HttpClient with a NetCallback, and only
 * their success is handled here. The scan receiver is registered only between onResume and
 * onPause.
 */
package com.netease.epay.sdk.card.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.card.CardController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * The card part's screen: the card number first, which the server checks (query_card_info.htm);
 * then the holder's name and id number when the account has none, the phone the bank knows and
 * the SMS code sent to it, and the card is added (add_bank_card.htm). Back ends the part as the
 * user's abort. While it shows, the scan icon's broadcast starts the card scan (bankcardScan),
 * whose confirmed number fills the number field.
 */
public class AddCardActivity extends SdkActivity implements View.OnClickListener, SendSmsButton.ISendSmsListener {
    private CardController controller;
    private ContentWithSpaceEditText cardNumberInput;
    private EditText nameInput;
    private EditText idInput;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private Button nextButton;
    private Button doneButton;
    private String cardNumber;
    private AddCardNumber cardInfo;
    /**
     * Registered in onResume and removed in onPause, so a scan starts only while this screen is in
     * front.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scanCard();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, AddCardActivity.class);
        // A context that is not an activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
        // needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Without a card controller there is nowhere to report, so the screen closes before any
        // layout is set.
        controller = (CardController) ControllerRouter.getController("card");
        if (controller == null) {
            finish();
            return;
        }
        // A non-empty caller title replaces the default add-card title.
        setContentView(R.layout.epaysdk_actv_add_card);
        ((ActivityTitleBar) findViewById(R.id.atb)).setTitle(TextUtils.isEmpty(controller.title)
                ? getString(R.string.epaysdk_add_bankcard) : controller.title);
        cardNumberInput = findViewById(R.id.et_card_num);
        nameInput = findViewById(R.id.et_card_name);
        idInput = findViewById(R.id.et_card_id);
        phoneInput = findViewById(R.id.epaysdk_etPhone);
        smsCodeInput = findViewById(R.id.et_input_sms);
        nextButton = findViewById(R.id.btnNext);
        doneButton = findViewById(R.id.btn_done);
        // At first only the card number feeds Next; the done button gets its inputs in
        // showCardInfo, once it is known whether the holder fields show.
        new EditBindButtonUtil(nextButton).addEditText(cardNumberInput);
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        ((SendSmsButton) findViewById(R.id.btn_send_sms)).setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, new IntentFilter("com.netease.epaysdk.scan.bankcard"));
    }

    @Override
    protected void onPause() {
        // Undoes the registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        super.onPause();
    }

    private void scanCard() {
        JSONObject json = new JSONObject();
        // On success, result.msg goes into the number field as it is; a failure shows its msg as a
        // toast.
        LogicUtil.jsonPut(json, "onlyScan", true);
        LogicUtil.jsonPut(json, "keeper_name", getClass().getSimpleName());
        ControllerRouter.route("bankcardScan", this, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    cardNumberInput.setText(result.msg);
                } else {
                    ToastUtil.show(AddCardActivity.this, result.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // The number is sent without its group spaces.
            queryCardInfo(cardNumberInput.getTextWithoutSpace());
        } else if (v == doneButton) {
            addCard();
        }
    }

    private void queryCardInfo(final String number) {
        JSONObject json = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(json, "cardNo", number);
        HttpClient.startRequest("query_card_info.htm", json, true, this, new NetCallback<AddCardNumber>() {
            @Override
            public void success(FragmentActivity activity, AddCardNumber info) {
                // deposit and withdraw take debit cards only
                if (controller.type == 1 && !"DEBIT".equalsIgnoreCase(info.cardType)) {
                    ToastUtil.show(activity, controller.warning);
                    return;
                }
                // Kept only once accepted; addCard later sends this copy together with cardInfo's
                // bankId.
                cardNumber = number;
                cardInfo = info;
                showCardInfo();
            }
        });
    }

    /** The second step: the number stays as checked; the holder is asked for only when the account has none. */
    private void showCardInfo() {
        // The number field is locked, so it can't drift from cardInfo. Next is hidden, so this
        // step runs once per screen.
        cardNumberInput.setEnabled(false);
        nextButton.setVisibility(View.GONE);
        findViewById(R.id.tips_card_scan).setVisibility(View.GONE);
        findViewById(R.id.ll_card_info).setVisibility(View.VISIBLE);
        // An empty masked name means the account has no holder yet; then the bank line shows only
        // the bank and card kind, and the name and id fields appear.
        boolean askHolder = TextUtils.isEmpty(cardInfo.maskRealName);
        ((TextView) findViewById(R.id.tv_bank)).setText(cardInfo.bankName + Card.getCardDesFromCardType(cardInfo.cardType)
                + (askHolder ? "" : "  持卡人 " + cardInfo.maskRealName));
        EditBindButtonUtil doneBinder = new EditBindButtonUtil(doneButton);
        if (askHolder) {
            nameInput.setVisibility(View.VISIBLE);
            findViewById(R.id.tips_card_name).setVisibility(View.VISIBLE);
            idInput.setVisibility(View.VISIBLE);
            doneBinder.addEditText(nameInput);
            doneBinder.addEditText(idInput);
        }
        doneBinder.addEditText(phoneInput);
        doneBinder.addEditText(smsCodeInput);
    }

    @Override
    public void sendSms() {
        JSONObject json = new JsonBuilder().addBizType().build();
        // The phone is read and trimmed at tap time, and an empty field is sent as it is. The
        // button's countdown starts whatever the request's result.
        LogicUtil.jsonPut(json, "phoneNo", phoneInput.getText().toString().trim());
        // Success needs no action: the code arrives by SMS and is typed into smsCodeInput.
        HttpClient.startRequest("send_auth_code.htm", json, false, this, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
            }
        });
    }

    private void addCard() {
        JSONObject json = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(json, "cardNo", cardNumber);
        LogicUtil.jsonPut(json, "bankId", cardInfo.bankId);
        // A null quickPayId, when the caller gave none, is left out of the body by jsonPut.
        LogicUtil.jsonPut(json, "quickPayId", controller.quickPayId);
        LogicUtil.jsonPut(json, "mobilePhone", phoneInput.getText().toString().trim());
        LogicUtil.jsonPut(json, "authCode", smsCodeInput.getText().toString().trim());
        // Visibility tells whether showCardInfo asked for the holder, so name and id are sent only
        // then.
        if (nameInput.getVisibility() == View.VISIBLE) {
            LogicUtil.jsonPut(json, "realName", nameInput.getText().toString().trim());
            LogicUtil.jsonPut(json, "idNo", idInput.getText().toString().trim());
        }
        HttpClient.startRequest("add_bank_card.htm", json, true, this, new NetCallback<Card>() {
            @Override
            public void success(FragmentActivity activity, Card card) {
                // A success event carrying the added Card, which CardController.deal casts and
                // reads.
                BaseEvent event = new BaseEvent(ErrorCode.SUCCESS, null, AddCardActivity.this);
                event.obj = card;
                controller.deal(event);
            }
        });
    }

    @Override
    public void back(View view) {
        // Back, from the title bar or elsewhere, ends the whole card route as a user abort, and
        // deal finishes this screen.
        controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this));
    }
}
