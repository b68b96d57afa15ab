/*
 * Builds the card number dialog with the currently selected card placed in its arguments under
 * "card".
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.dialog.CardNumberDialog;

/** The SDK's own scene's card number step for the selected card (as the Kaola scene's). */
public class FillCardDialog extends CardNumberDialog {
    public static FillCardDialog newInstance() {
        Bundle args = new Bundle();
        // The card is read when the dialog is created, so a later change of selectedCardIndex does
        // not reach an open dialog.
        args.putParcelable("card", Card.getSelectedCard(DepositWithdrawController.selectedCardIndex));
        FillCardDialog dialog = new FillCardDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
