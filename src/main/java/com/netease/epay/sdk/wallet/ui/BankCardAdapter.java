/*
 * Binds a list of Card objects to rows of an AdapterView for the wallet's bank card list. getView
 * inflates the row layout once per recycled view and caches its child views in a CardViewHolder
 * stored as the view's tag. On every call it then rewrites each field from the card, so no value
 * from an earlier row survives reuse. Each row gets a fresh background with rounded top corners,
 * colored from the card. When isCardInfoAndUserInfoFit is false, the row turns a fixed grey, dims
 * the icon and disables its widgets.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.wallet.R;

import java.util.ArrayList;

public class BankCardAdapter extends BaseAdapter {

    private ArrayList<Card> cards = null;
    LayoutInflater inflater = null;

    /**
     * The initial 12 is always replaced in the constructor by UiUtil.dp2px(context, 5), so rows
     * never use 12 as their radius.
     */
    private int cornerRadius = 12;

    public BankCardAdapter(Context context, ArrayList<Card> list) {

        this.cards = list;
        this.inflater = LayoutInflater.from(context);
        cornerRadius = UiUtil.dp2px(context,5);
    }

    /**
     * Only swaps the reference and notifies no observers, so a caller must call
     * notifyDataSetChanged for the list to redraw with the new cards.
     */
    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list and for any position at or past the end, rather than
        // throwing.
        return (cards != null && cards.size() > position) ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card item = cards.get(position);
        if (item == null) {
            // A null card reuses whatever view was passed in, or an empty view when no recycled view
            // exists.
            return convertView != null ? convertView : new View(parent.getContext());
        }
        CardViewHolder viewHolder = null;
        // A recycled view is reused only when its tag is a CardViewHolder. The bare View returned
        // for a null card has no such tag, so passing it back forces a fresh inflate.
        if (convertView == null || !(convertView.getTag() instanceof CardViewHolder)) {
            convertView = this.inflater.inflate(R.layout.epaysdk_item_wallet_bankcard, null);
            viewHolder = new CardViewHolder();
            viewHolder.bankIcon = convertView.findViewById(R.id.iv_bank_icon);
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            viewHolder.bankNum = (TextView) convertView.findViewById(R.id.tv_bank_num);
            viewHolder.bankType = (TextView) convertView.findViewById(R.id.tv_bank_type);
            // Below API 21 the card type text is drawn in monospace italic; newer versions keep
            // the layout's typeface.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.bankType.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
            }
            viewHolder.bankStatus = (TextView) convertView.findViewById(R.id.tv_bank_status);
            viewHolder.itemLayout = (ViewGroup) convertView.findViewById(R.id.rl_item_bankcard);
            viewHolder.footLayout = (ViewGroup) convertView.findViewById(R.id.rl_item_bankcard_foot);
            viewHolder.pppFourView = convertView.findViewById(R.id.tv_bank_pppp);
            viewHolder.pppThreeView = convertView.findViewById(R.id.tv_bank_ppp);
            viewHolder.pppTwoView = convertView.findViewById(R.id.tv_bank_pp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }
        viewHolder.bankIcon.defaultRes(item.getIconDefaultRes()).setImageUrl(item.getIconUrl());
        viewHolder.bankName.setText(item.bankName);

        viewHolder.bankType.setText(Card.getCardDesFromCardType(item.cardType));
        viewHolder.bankNum.setText(item.cardNoTail);

        //根据返回的卡的背景颜色设置背景，颜色值缺少"#"时补上
        GradientDrawable drawable = new GradientDrawable();
        // A null or empty color falls back to the fixed default, and a value lacking the leading #
        // gets one, so "1A2B3C" becomes "#1A2B3C" while "#1A2B3C" passes unchanged; a string
        // parseColor cannot read makes it throw.
        drawable.setColor(Color.parseColor(!TextUtils.isEmpty(item.bankStyleColor) ? (!item.bankStyleColor.startsWith("#") ? "#" + item.bankStyleColor : item.bankStyleColor) : "#eb4735"));

        // A card that fails the fit check overrides the color set just above with a fixed grey, so
        // this check must come after that line.
        if(!item.isCardInfoAndUserInfoFit){
            drawable.setColor(Color.parseColor("#FF474A4D"));
            viewHolder.bankStatus.setText(R.string.epaysdk_card_not_fit);
        }else if ("withDraw".equals(item.cardLimit)) {
            viewHolder.bankStatus.setText(R.string.epaysdk_card_only_withdrawal);//只允许提现
        } else {
            // Recycled rows keep their previous status text, so it has to be cleared explicitly
            // here.
            viewHolder.bankStatus.setText(null);//清空上次的扩展文案
        }
        // Unfit cards get a half-opacity icon and have every text, ppp and footer view disabled;
        // fit cards restore full opacity and enable them, undoing whatever state a recycled row
        // carried.
        viewHolder.bankIcon.setAlpha(item.isCardInfoAndUserInfoFit ? 1f : 0.5f);
        viewHolder.pppFourView.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.pppThreeView.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.pppTwoView.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.bankName.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.bankType.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.bankStatus.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.bankNum.setEnabled(item.isCardInfoAndUserInfoFit);
        viewHolder.footLayout.setEnabled(item.isCardInfoAndUserInfoFit);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners are rounded.
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        viewHolder.itemLayout.setBackgroundDrawable(drawable);
        return convertView;
    }

    private class CardViewHolder {

        public NetLoadImageView bankIcon;
        public TextView bankName;
        public TextView bankType;
        public TextView bankNum;
        public TextView bankStatus;
        public ViewGroup itemLayout;
        public ViewGroup footLayout;
        public View pppFourView;
        public View pppThreeView;
        public View pppTwoView;
    }
}
