/*
 * Shows the card's msg as a failure toast when tapped; the card is fixed when the listener is
 * made.
 */
package com.netease.epay.sdk.pay.balance;

import android.view.View;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.ToastResult;

/** A card this payment can't use: tells the user why. */
public class CardUnsupportedClickListener implements View.OnClickListener {
    private final Card card;

    public CardUnsupportedClickListener(Card card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        ToastResult.makeToast(v.getContext(), false, card.msg).show();
    }
}
