/*
 * Binds RechargeCard items into the shared payment row layout. It shows the card name, an optional
 * unavailability message and a check icon that is dimmed for unavailable cards. Through the base
 * adapter hooks, newHolder wraps each row in a PaymentCardHolder, and bindData casts the holder
 * and the item before calling bindCard.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.BaseHolder;
import com.netease.epay.sdk.base.ui.BaseSDKAdapter;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.depositwithdraw.model.RechargeCard;
import com.netease.epay.sdk.wallet.R;

public class PaymentCardAdapter extends BaseSDKAdapter {
    public PaymentCardAdapter(Context context) {
        super(context);
    }

    public void bindCard(final PaymentCardHolder paymentCardHolder, RechargeCard rechargeCard) {
        // The icon is made invisible rather than gone, so it still takes up space; shrinking its
        // width to 5 dp turns it into a small gap beside the title.
        paymentCardHolder.icon.setVisibility(View.INVISIBLE);
        paymentCardHolder.icon.getLayoutParams().width = UiUtil.dp2px(context, 5);
        paymentCardHolder.title.setText(rechargeCard.rechargeCardName);
        //充值卡种不可用提示
        if (TextUtils.isEmpty(rechargeCard.unavailableMsg)) {
            paymentCardHolder.message.setVisibility(View.GONE);
        } else {
            paymentCardHolder.message.setVisibility(View.VISIBLE);
            paymentCardHolder.message.setText(rechargeCard.unavailableMsg);
        }
        if (rechargeCard.available) {
            paymentCardHolder.title.setEnabled(true);
            paymentCardHolder.checkedIcon.getDrawable().setAlpha(255);
        } else {
            paymentCardHolder.title.setEnabled(false);
            // Integer arithmetic gives 255 * 1 / 3 = 85, about one third opacity. The available
            // branch sets 255 again because a recycled row may still carry the dimmed value.
            paymentCardHolder.checkedIcon.getDrawable().setAlpha(255 * 1 / 3);
        }
    }


    @Override
    public void bindData(BaseHolder holder, Object data) {
        bindCard((PaymentCardHolder) holder, (RechargeCard) data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.epaysdk_item_paymensts;
    }

    @Override
    public BaseHolder newHolder(View convertView) {
        return createHolder(convertView);
    }

    public PaymentCardHolder createHolder(View convertView) {
        return new PaymentCardHolder(convertView);
    }

    /**
     * Looks up the same view ids as CardListAdapter's holder, since both adapters use the
     * epaysdk_item_paymensts layout.
     */
    class PaymentCardHolder extends BaseHolder {
        ImageView icon;
        ImageView checkedIcon;
        TextView title;
        TextView message;

        public PaymentCardHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            checkedIcon = itemView.findViewById(R.id.iv_paymentitem_checked);
            title = itemView.findViewById(R.id.tvPayMethodCardTitle);
            message = itemView.findViewById(R.id.tvPayMethodCardMsg);
        }
    }
}
