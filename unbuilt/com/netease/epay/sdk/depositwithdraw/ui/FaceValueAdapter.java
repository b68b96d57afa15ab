/*
 * Binds recharge face-value items to a two-line row: the amount with the 元 suffix on top and its
 * description below. The base adapter hooks getLayoutRes, newHolder and bindData pick the layout,
 * build a FaceValueHolder from a row view and fill it.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.BaseHolder;
import com.netease.epay.sdk.base.ui.BaseSDKAdapter;
import com.netease.epay.sdk.depositwithdraw.model.RechargeCard;
import com.netease.epay.sdk.wallet.R;

/**
 * 适配充值面额列表每一个item
 */
public class FaceValueAdapter extends BaseSDKAdapter {
    public FaceValueAdapter(Context context) {
        super(context);
    }

    public void bindFaceValue(FaceValueHolder holder, RechargeCard.FaceValue faceValue) {
        // The amount is joined to the unit by string concatenation, so a face value of 50 shows as
        // "50元".
        holder.valueText.setText(faceValue.faceValue + "元");
        holder.descText.setText(faceValue.faceValueDesc);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.epaysdk_item_bottom_sheet_text;
    }

    @Override
    public BaseHolder newHolder(View convertView) {
        return createHolder(convertView);
    }

    public FaceValueHolder createHolder(View convertView) {
        return new FaceValueHolder(convertView);
    }

    class FaceValueHolder extends BaseHolder {
        TextView valueText;
        TextView descText;

        public FaceValueHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.tvMain);
            descText = itemView.findViewById(R.id.tvSecond);
        }
    }

    @Override
    public void bindData(BaseHolder holder, Object data) {
        // Both casts assume the holder came from newHolder and the data item is a
        // RechargeCard.FaceValue; anything else throws ClassCastException.
        bindFaceValue((FaceValueHolder) holder, (RechargeCard.FaceValue) data);
    }
}
