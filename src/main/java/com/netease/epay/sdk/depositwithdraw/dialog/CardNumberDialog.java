/*
 * Bottom dialog that asks the user to retype the full number of a chosen bank card before
 * verification continues. newInstance stores the card as an argument for the prompt text. On
 * confirm, the last four digits are checked against the tail of the card at
 * DepositWithdrawController.selectedCardIndex. A match stores the typed number on that card, opens
 * the validation screen and closes the dialog; a mismatch only shows a toast.
 */
package com.netease.epay.sdk.depositwithdraw.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base_kl.view.KLNumKeyboardLayout;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.presenter.DepositWithdrawBasePresenter;
import com.netease.epay.sdk.wallet.R;

public class CardNumberDialog extends BaseBottomDialog {

    private Card card;
    private ContentWithSpaceEditText cardNumberEdit;
    private KLNumKeyboardLayout keyboard;
    private TextView cardInfoText;
    private Button confirmButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "card" argument set by newInstance. Creating the dialog any other way
        // leaves card null, and the prompt text in onViewCreated then throws.
        card = getArguments().getParcelable("card");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle(R.string.epaysdk_input_bankcard_num);
        titleBar.getIcon(1).setRightDrawable(R.drawable.klpbase_icon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        cardInfoText = view.findViewById(R.id.tvCard);
        // Builds a prompt from the bank name, card type description and tail, as given by the Card
        // model.
        cardInfoText.setText(String.format("请输入%s %s (%s)卡号", card.bankName, Card.getCardDesFromCardType(card.cardType), card.cardNoTail));
        cardNumberEdit = view.findViewById(R.id.etCard);
        confirmButton = view.findViewById(R.id.btnConfirm);
        keyboard = view.findViewById(R.id.keyboard);
        // The number keyboard types into this field, and EditBindButtonUtil links the confirm
        // button's state to it.
        keyboard.bindInput(cardNumberEdit);
        EditBindButtonUtil watcher = new EditBindButtonUtil(confirmButton);
        watcher.addEditText(cardNumberEdit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = cardNumberEdit.getTextWithoutSpace();
                // Takes the last four digits and wraps them to match Card's tail format. For
                // example, "6222020200112233" gives "(尾号2233)". Fewer than four characters make
                // the start index negative and substring throws.
                String cardNoTail = "(尾号" + number.substring(number.length() - 4, number.length()) + ")";
                // The comparison uses the shared selected index, not the card passed in through
                // the arguments.
                if (cardNoTail.equals(Card.getSelectedCardTail(DepositWithdrawController.selectedCardIndex))) {
                    Card selectedCard = Card.getSelectedCard(DepositWithdrawController.selectedCardIndex);
                    if (selectedCard != null) {
                        // Stores the full typed number on the selected card for the next step to
                        // use. If the lookup returns null, the flow still continues without
                        // storing it.
                        selectedCard.cardNumber = number;
                    }
                    // Opens the validation step first, then dismisses with state loss allowed so
                    // that a closing activity does not make it throw.
                    DepositWithdrawBasePresenter.showValidateFragment(getActivity());
                    dismissAllowingStateLoss();

                } else {
                    ToastUtil.show(getActivity(), "输入的银行卡号的尾号与选中银行卡尾号不符合");
                }

            }
        });
    }

    public static CardNumberDialog newInstance(Card card) {
        Bundle args = new Bundle();
        args.putParcelable("card", card);
        CardNumberDialog dialog = new CardNumberDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    protected DialogConfig.ConfigBuilder createConfigBuilder() {
        return super.createConfigBuilder().setContentLayout(R.layout.epaysdk_kaola_frag_fill_card);
    }
}
