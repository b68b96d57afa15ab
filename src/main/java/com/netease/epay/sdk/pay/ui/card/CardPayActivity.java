package com.netease.epay.sdk.pay.ui.card;

import com.netease.epay.sdk.pay.ui.PayingActivity;

/** The cashier paying with a card the user adds now (the chooser's "new card"). */
public class CardPayActivity extends PayingActivity {
}
