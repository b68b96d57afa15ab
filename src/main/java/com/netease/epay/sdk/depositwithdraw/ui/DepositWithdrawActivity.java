/*
 * Runs the amount-entry page for both deposit and withdraw. The business type picks the presenter
 * once: type 2 gets ChargeAmountPresenter and any other type gets WithdrawAmountPresenter. Every
 * click, card choice and refresh is handed to that presenter. The presenter is built with this
 * activity, so it can call public methods such as updateHeader, updateBankInfo, showCardSheet,
 * openAddCard, showFillCard and showOnlyMessage to draw its results. Card state lives in static
 * fields (DepositWithdrawController.selectedCardIndex and the Card/BaseData card data). The next
 * button is enabled only when the amount is non-empty and a usable card exists. Back and cancel
 * paths report USER_ABORT to the "dw" controller.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.actionsheet.CustomActionSheet;
import com.netease.epay.sdk.base_kl.util.KeyboardChangeListener;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.dialog.CardNumberDialog;
import com.netease.epay.sdk.depositwithdraw.dialog.TokenVerifyDialog;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.presenter.ChargeAmountPresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.DepositWithdrawBasePresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.WithdrawAmountPresenter;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.CbgExplainPopup;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositWithdrawActivity extends SdkActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button nextButton;
    private EditText amountInput;
    private KeyboardChangeListener keyboardListener;

    /**
     * Inflated lazily in showCardSheet and set back to null in onNewIntent, so the next sheet is
     * rebuilt with a fresh list and adapter.
     */
    private View cardSheetView;
    private ImageView bottomTipIcon;
    /**
     * Built on the first tap of the bottom tip icon from the "dw" controller's balance info, then
     * reused for every later tap.
     */
    private CbgExplainPopup walletNoteSheet;

    private CustomActionSheet cardSheet;
    /**
     * Set once in onCreateSdkActivity. Each call site still null-checks it and shows a generic
     * error toast when it is missing.
     */
    private DepositWithdrawPresenter presenter;

    /**
     * Contract between this page and its charge/withdraw presenters. The click, item and
     * new-intent handlers below only forward to these methods.
     */
    public interface DepositWithdrawPresenter {
        void onRefresh();

        void onChooseCard();

        void onCardSelected(int position);

        void onNextClick(String amount);

        void onTipsClick();
    }

    // Keeps at most two decimals, prefixes a leading dot with 0 and enables the next button
    private TextWatcher amountWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: "12.345" has its dot at index 2 and length 6, so 6-1-2 = 3 > 2. It is cut
            // to subSequence(0, 5) = "12.34" with the cursor at the end. setText fires this
            // watcher again, and that pass finds only two decimals and leaves the text alone.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    amountInput.setText(s);
                    amountInput.setSelection(amountInput.getText().toString().length());
                }
            }
            // A leading dot gets a 0 in front, so ".5" becomes "0.5" with the cursor at 2, just
            // after the dot. The check uses the trimmed text, so leading spaces are ignored.
            if (s.length() > 0 && s.toString().trim().substring(0, 1).equals(".")) {
                s = "0" + s;
                amountInput.setText(s);
                amountInput.setSelection(2);
            }

            // Reads the field's current text rather than s, so any rewrite made above is taken
            // into account.
            if (amountInput.getText().toString().equals("") || !Card.hasUsableCards()) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }

        }
    };

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events are tracked on every creation. getBankCard carries the tail of the selected
        // card, or an empty bankid when no valid card is selected.
        trackEvent("enter");
        trackEvent("getBankCard");
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // The Kaola scene gets its own layout and resizes for the keyboard. Other scenes draw a
        // logo background on the content root and start with the keyboard hidden.
        if (CoreData.scenes == EpayScenes.KAOLA) {
            setContentView(R.layout.epaysdk_kaola_actv_deposit_withdraw);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            setContentView(R.layout.epaysdk_actv_deposit_withdraw);
            View rootView = findViewById(android.R.id.content);
            if (rootView != null) {
                Drawable bgDrawable = getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo);
                rootView.setBackgroundDrawable(bgDrawable);
                rootView.setContentDescription("epaysdk_bg|GradientDrawable");
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        keyboardListener = new KeyboardChangeListener(getWindow());
        // Keyboard show/hide is passed only to TokenVerifyDialog fragments that are visible. All
        // other fragments are skipped.
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (null == fragments) return;
                for (Fragment f : fragments) {
                    if (!(f instanceof TokenVerifyDialog) || !f.isVisible()) {
                        continue;
                    }
                    ((TokenVerifyDialog) f).onKeyboardChange(isShow, keyboardHeight);
                }
            }
        });

        findViewById(R.id.rl_bank).setOnClickListener(this);
        nextButton = findViewById(R.id.btn_deposit_withdraw_next);
        nextButton.setOnClickListener(this);
        amountInput = findViewById(R.id.et_money);

        amountInput.addTextChangedListener(amountWatcher);
        LogicUtil.showSoftInput(amountInput);

        // Type 2 is the charge flow, matching the "charge" module in trackEvent. The
        // phone-oil-card entry appears only when the package name is exactly com.netease.epay or
        // contains com.netease.epaysdk.
        if (CoreData.biz.type() == 2) {
            presenter = new ChargeAmountPresenter(this);
            if ("com.netease.epay".equals(getPackageName()) || getPackageName().contains("com.netease.epaysdk")) {
                View tvPhoneOilDepost = findViewById(R.id.tv_phone_oil_deposit);
                tvPhoneOilDepost.setVisibility(View.VISIBLE);
                tvPhoneOilDepost.setOnClickListener(this);
            }

        } else {
            presenter = new WithdrawAmountPresenter(this);
        }
        // The refresh runs before the initial button state below is computed.
        presenter.onRefresh();

        // Same rule as amountWatcher. It is applied here because the watcher only fires when the
        // text changes.
        if (Card.hasUsableCards() && !"".equals(amountInput.getText().toString())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // A negative selectedCardIndex means no card is selected. The page stops with a "no
            // card available, add one first" toast and never reaches the presenter.
            if (DepositWithdrawController.selectedCardIndex < 0) {
                ToastUtil.show(this, "当前无卡可用，请先添加卡");
                return;
            }
            if (presenter != null) {
                presenter.onNextClick(amountInput.getText().toString());
            } else {
                ToastUtil.show(this, "出错了");
            }
        } else if (v.getId() == R.id.rl_bank) {
            // With any card at all, usable or not, the chooser opens. With no cards, it goes
            // straight to the add-card flow.
            if (Card.hasCards()) {
                if (presenter != null) {
                    presenter.onChooseCard();
                } else {
                    ToastUtil.show(this, "出错了");
                }
            } else {
                openAddCard();
            }
        } else if (v.getId() == R.id.tv_phone_oil_deposit) {
            startActivity(new Intent(this, DepositPhoneOilCardActivity.class));
        } else if (v.getId() == R.id.ivTips) {
            if(presenter != null){
                presenter.onTipsClick();
            }
        } else if (v == bottomTipIcon){
            // bottomTipIcon is assigned only when setBottomTips finds a '#' in the tips. Until
            // then this branch cannot match.
            DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
            if(controller != null && controller.getBalanceInfo() != null){
                if(walletNoteSheet == null){
                    walletNoteSheet = new CbgExplainPopup.Builder().setExplain(controller.getBalanceInfo().walletNote).setInspectAmount(controller.getBalanceInfo().inspectAmount)
                            .setWithdrawAmount(controller.getBalanceInfo().withdrawAmount).build();
                }
                walletNoteSheet.show(this, bottomTipIcon);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is released before super.onDestroy so it stops watching this
        // window.
        if (keyboardListener != null) {
            keyboardListener.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the raw ListView position. The "add debit card" footer from showCardSheet
        // therefore arrives as the position just after the last adapter item.
        if (presenter != null) {
            presenter.onCardSelected(position);
        } else {
            ToastUtil.show(this, "出错了");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            //选择银行卡，等操作后需通知该页面关闭自己
            if (intent.getBooleanExtra("finishSelf", false)) {
                finish();
                return;
            }
        }
        // The cached sheet view is dropped so the next showCardSheet inflates a new list, since
        // cards may have changed while the page was away.
        cardSheetView = null;

        // Re-checks the button rule after returning, because the set of usable cards may differ
        // now.
        if (Card.hasUsableCards() && !"".equals(amountInput.getText().toString())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (presenter != null) {
            presenter.onRefresh();
        } else {
            ToastUtil.show(this, "出错了");
        }
    }

    /**
     * Sets the title, bottom tips and input hint. The tips icon is only ever made visible and
     * given a listener here; it is never hidden again.
     */
    public void updateHeader(String actvTitle, String bottomTips, String inputHint, boolean showTips) {
        ActivityTitleBar actvTB = findViewById(R.id.atb);
        actvTB.setTitle(actvTitle);
        setBottomTips(bottomTips);
        amountInput.setHint(inputHint);
        if (showTips) {
            findViewById(R.id.ivTips).setVisibility(View.VISIBLE);
            findViewById(R.id.ivTips).setOnClickListener(this);
        }
    }

    public void updateBankInfo(String bankType, String bankName, String bankTail, String finishDesc) {
        TextView tvDW = findViewById(R.id.tv_bank_tip);
        TextView tvBankType = findViewById(R.id.tv_bank_type);
        // An empty bankName is treated as "no card". In the NEPAY scene the type row shows the
        // add-debit-card prompt and the name row gets the empty name. Other scenes put the prompt
        // in the name row and show a fixed debit-card type.
        if (CoreData.scenes == EpayScenes.NEPAY) {
            if (bankName.equals("")) {
                tvBankType.setText("添加储蓄卡");
                tvDW.setVisibility(View.GONE);
            } else {
                tvBankType.setText(bankType);
                tvDW.setVisibility(View.VISIBLE);
            }
            TextView tvBankInfo = findViewById(R.id.tv_bank_name);
            tvBankInfo.setText(bankName);

        } else {
            if (bankName.equals("")) {
                TextView tvBankInfo = findViewById(R.id.tv_bank_name);
                tvBankInfo.setText("添加储蓄卡");
                tvBankType.setText("储蓄卡");
                tvDW.setVisibility(View.GONE);
            } else {
                TextView tvBankInfo = findViewById(R.id.tv_bank_name);
                tvBankInfo.setText(bankName);
                tvBankType.setText(bankType);
                tvDW.setVisibility(View.VISIBLE);
            }
        }

        // The tail and finish description are written in every case, even when the description row
        // was just hidden.
        TextView tvBankNumber = findViewById(R.id.tv_bank_info);
        tvBankNumber.setText(bankTail);
        tvDW.setText(finishDesc);
    }

    private void setBottomTips(String bottomTips) {
        TextView bottomTipsTv = findViewById(R.id.tv_deposit_withdraw_bottom_tips);
        WalletController controller = (WalletController) ControllerRouter.getController("wallet");
        // Wallet channel 3 renders the tips as HTML. Other channels look for a '#' marker where
        // the tip icon should sit.
        if(controller != null && controller.channel == 3) {
            bottomTipsTv.setText(Html.fromHtml(bottomTips));
        } else {
            if(bottomTips != null && bottomTips.contains("#")) {
                // The indent is the pixel width of the text before the first '#'. It becomes the
                // icon's left margin, so the icon lands on the marker. The '#' is then swapped for
                // an ideographic space (U+3000) to leave room for the icon.
                float indent = bottomTipsTv.getPaint().measureText(bottomTips,0,bottomTips.indexOf("#"));
                bottomTipIcon = findViewById(R.id.iv_bottom_tip);
                bottomTipIcon.setVisibility(View.VISIBLE);
                bottomTipIcon.setOnClickListener(this);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomTipIcon.getLayoutParams();
                layoutParams.leftMargin = (int) indent;
                bottomTipIcon.requestLayout();
                // The withdrawable amount goes to UiUtil.generateContent as a string with
                // Color.RED. A null amount becomes an empty string.
                BigDecimal amount = DWData.canWithdrawAmount;
                String amountInfo = "";
                if (amount != null) {
                    amountInfo = amount.toString();
                }
                bottomTipsTv.setText(UiUtil.generateContent(bottomTips.replace("#","\u3000"),amountInfo, Color.RED, null));
            } else {
                bottomTipsTv.setText(bottomTips);
            }
        }
    }

    /**
     * The first call builds the sheet: close handling for the scene, the add-card footer, the
     * adapter, and the light/dark theme applied after layout via post. Later calls reuse the view
     * and sheet until onNewIntent clears the view. Validation fragments are dismissed before every
     * show.
     */
    public void showCardSheet() {
        if (cardSheetView == null) {
            cardSheetView = getLayoutInflater().inflate(R.layout.epaysdk_view_deposit_choose_card, null);
            FragmentTitleBar ftb = cardSheetView.findViewById(R.id.ftb);
            cardSheetView.findViewById(R.id.ivLogo).setVisibility(View.GONE);
            if (CoreData.inKaola()) {
                ftb.setBackShow(false);
                ftb.setCloseShow(false);
                ftb.getRightText().show()
                        .setDrawableRight(R.drawable.epaysdk_icon_close)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cardSheet.dismiss();
                            }
                        });
            } else {
                ftb.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardSheet.dismiss();
                    }
                });
            }
            ListView bankListView = cardSheetView.findViewById(R.id.lv_payments_list);
            View addBankCardFooter = getLayoutInflater().inflate(R.layout.epaysdk_view_payments_footer, null);
            ImageView ivFootprint = addBankCardFooter.findViewById(R.id.ivEmpty);
            ivFootprint.setImageResource(CoreData.inKaola() ? R.drawable.klpbase_ic_addcard : R.drawable.epaysdk_icon_payaddcard);
            ImageView ivNext = addBankCardFooter.findViewById(R.id.iv_payments_footer);
            ivNext.setImageResource(CoreData.inKaola() ? R.drawable.klpbase_icon_next : R.drawable.epaysdk_icon_next);
            ((TextView) addBankCardFooter.findViewById(R.id.tv_payments_footer)).setText("添加储蓄卡");
            // The footer is added as selectable, so tapping it reaches onItemClick like a card
            // row.
            bankListView.addFooterView(addBankCardFooter, "footer", true);

            CardListAdapter cardListAdapter = new CardListAdapter(this);
            bankListView.setAdapter(cardListAdapter);
            bankListView.setOnItemClickListener(this);
            cardSheetView.post(new Runnable() {
                @Override
                public void run() {
                    LightDarkSupport.setLightOrDarkMode(cardSheetView.getContext(), cardSheetView);
                }
            });
            // Setting any click listener, even null, makes the root clickable. Taps inside the
            // sheet are then consumed by the view.
            cardSheetView.setOnClickListener(null);
            cardSheet = new CustomActionSheet(this);
        }
        DepositWithdrawBasePresenter.dismissValidateFragments(this);
        cardSheet.show(cardSheetView);

    }

    public void openAddCard() {
        // Guards against the add-card route starting after this page is already destroyed.
        if (isDestroyed()) {
            return;
        }
        String warning;
        String litTitle;
        if (CoreData.biz.type() == 2) {
            warning = getString(R.string.epaysdk_debit_warning_deposit);
            litTitle = "请添加储蓄卡以完成充值：";
        } else {
            warning = getString(R.string.epaysdk_debit_warning_withdraw);
            litTitle = "请填写您的到账银行卡信息，仅限储蓄卡：";
        }

        JSONObject cardJson = ControllerJsonBuilder.getAddCardCtrlJson(true, null, litTitle, warning);
        // On success the new card's quickPayId goes to DWTransparentActivity. A failed or
        // cancelled result leaves this page as it was.
        ControllerRouter.route("card", this, cardJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                if (controllerResult.isSuccess) {
                    DWTransparentActivity.start(DepositWithdrawActivity.this, controllerResult.otherParams.optString("quickPayId"));
                }
            }
        });

    }

    /**
     * Uses commitAllowingStateLoss so the message can be added even after the state has been
     * saved, without the commit throwing.
     */
    public void showOnlyMessage(String msg) {
        if (getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragmentTransaction != null) {
                OnlyMessageFragment fragment = OnlyMessageFragment.getInstance(msg);
                fragmentTransaction.add(fragment, "sdk_onlymsg");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    public void dismissCardSheet() {
        // Precondition: showCardSheet has run at least once, because cardSheet is created only
        // there.
        cardSheet.dismiss();
    }

    public void showFillCard(Card card) {
        // Kaola shows CardNumberDialog built from the given card. Other scenes show
        // FillCardDialog, which does not receive the card.
        if(CoreData.inKaola()) {
            CardNumberDialog.newInstance(card).show(getSupportFragmentManager(), "fragment_fillcard");
        } else {
            FillCardDialog.newInstance().show(getSupportFragmentManager(), "fragment_fillcard");
        }
    }

    /**
     * Module and page names come from the business type: charge/chargePage for type 2,
     * getMoney/tixianPage otherwise. Only getBankCard and nextButtonClicked carry a bankid: the
     * selected card's tail, or "" when the index is negative or fails Card.checkIndexInvalid.
     */
    public void trackEvent(String eventName) {
        String module;
        String page;
        if (CoreData.biz.type() == 2) {
            module = "charge";
            page = "chargePage";
        } else {
            module = "getMoney";
            page = "tixianPage";
        }
        Map<String, String> params = new HashMap<>();
        if (TextUtils.equals(eventName, "getBankCard") || TextUtils.equals(eventName, "nextButtonClicked")) {
            params.put("bankid", DepositWithdrawController.selectedCardIndex >= 0 && !Card.checkIndexInvalid(DepositWithdrawController.selectedCardIndex) ? BaseData.cardInfos.get(DepositWithdrawController.selectedCardIndex).cardNoTail : "");
        }
        DATrackUtil.trackEvent(eventName, module, page, params);
    }

    @Override
    public void back(View v) {
        trackEvent("backButtonClicked");

        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
        if (controller != null) {
            BaseEvent baseEvent = new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this);
            controller.deal(baseEvent);
        }
    }

    @Override
    public void onBackPressed() {
        // System back first closes an open card sheet. Only when no sheet is showing does it take
        // the abort path.
        if (cardSheet != null && cardSheet.isShow()) {
            cardSheet.dismiss();
        } else {
            back(null);
        }
    }


}
