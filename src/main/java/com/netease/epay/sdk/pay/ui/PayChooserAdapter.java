/*
 * Builds the ordered list of payment options once, in the constructor, from static data in
 * BaseData and PayConstants2, and renders each option as a PayChooserItemView. The order is: the
 * leading usable cards, then online banks (usable ones, a bank-list entry, then the rest), then
 * the promote-limit item, then the remaining cards; the balance goes first if usable and last
 * otherwise. Later changes to the static data are not picked up, so a new adapter must be built to
 * show them.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.balance.LinkTextProvider;
import com.netease.epay.sdk.pay.balance.PayChooserClickListener;
import com.netease.epay.sdk.pay.model.BalanceInfo;
import com.netease.epay.sdk.pay.model.HomeData;

import java.util.ArrayList;

/**
 * 用于支付页面的支付选择列表的适配器
 */
public class PayChooserAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IPayChooser> choosers = null;

    public PayChooserAdapter(Context context) {
        this.context = context;
        choosers = new ArrayList<>();


        // Index of the last card in the leading run of usable cards, or -1. The scan stops at the
        // first unusable card, so usable, usable, unusable, usable gives 1: cards 0 and 1 go here,
        // and cards 2 and 3 are added after the bank and promote items.
        int _useableLocation = -1;
        if (BaseData.cardInfos != null && BaseData.cardInfos.size() > 0) {
            for (int i = 0; i < BaseData.cardInfos.size(); i++) {
                Card cardInfo = BaseData.cardInfos.get(i);
                if (!cardInfo.isUsable()) {
                    break;
                }
                _useableLocation = i;
            }
            if (_useableLocation != -1) {
                choosers.addAll(BaseData.cardInfos.subList(0, _useableLocation + 1));
            }

        }

        //网银排在可用卡之后、不可用卡之前
        HomeData.EbankInfo ebankInfo = PayConstants2.ebankInfo;
        if (ebankInfo != null && ebankInfo.isDisplay) {
            if (null != ebankInfo.ebanks && ebankInfo.ebanks.size() > 0) {

                // Same leading-run rule as for cards: the index of the last usable bank before the
                // first unusable one, or -1.
                int ebankUsableLocation = -1;
                for (int i = 0; i < PayConstants2.ebankInfo.ebanks.size(); i++) {
                    HomeData.EbankInfo.Ebank ebank = PayConstants2.ebankInfo.ebanks.get(i);
                    if (!ebank.isUsable()) {
                        break;
                    }
                    ebankUsableLocation = i;
                }
                // Usable banks are listed only when a bank-list URL is present; the list entry
                // below is added either way.
                if (ebankUsableLocation != -1 && !TextUtils.isEmpty(PayConstants2.ebankInfo.ebankListUrl)) {
                    choosers.addAll(PayConstants2.ebankInfo.ebanks.subList(0, ebankUsableLocation + 1));
                }
                // Entry that opens the full bank list; it sits between the usable banks and the
                // rest.
                choosers.add(new HomeData.EbankInfo.EbankListItem());

                // Every bank from the first unusable one onward follows the list entry, usable or
                // not. If no bank was usable, this covers the whole list because the index is -1.
                if (ebankUsableLocation + 1 < PayConstants2.ebankInfo.ebanks.size()) {
                    choosers.addAll(PayConstants2.ebankInfo.ebanks.subList(ebankUsableLocation + 1, PayConstants2.ebankInfo.ebanks.size()));
                }
            } else if (!TextUtils.isEmpty(PayConstants2.ebankInfo.ebankListUrl)) {
                choosers.add(new HomeData.EbankInfo.EbankListItem());
            }
        }


        //提额信息
        HomeData.PromoteLimitDto promoteDto = PayConstants2.promoteLimit;
        // The promote-limit item is shown only when it carries a code.
        if (promoteDto != null && promoteDto.code != null) {
            choosers.add(promoteDto);
        }

        if (BaseData.cardInfos != null && BaseData.cardInfos.size() > 0) {
            // Cards from the first unusable one onward. When no card was usable, _useableLocation
            // is -1 and all cards land here.
            if (_useableLocation + 1 < BaseData.cardInfos.size()) {
                choosers.addAll(BaseData.cardInfos.subList(_useableLocation + 1, BaseData.cardInfos.size()));
            }
        }


        if (PayConstants2.balanceInfo != null && PayConstants2.balanceInfo.display) {
            if (BalanceInfo.isBalanceUsable()) {
                // A usable balance is placed ahead of everything; an unusable one is appended
                // after the unusable cards.
                choosers.add(0, PayConstants2.balanceInfo);
            } else {
                choosers.add(PayConstants2.balanceInfo);
            }
        }
    }

    @Override
    public int getCount() {
        return choosers.size();
    }

    /**
     * Positions are adapter positions. Callers whose ListView has a header must subtract it first,
     * as PaySelectorFragment.onItemClick does.
     */
    public IPayChooser getChooser(int i) {
        return choosers.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getChooser(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        PayChooserItemView itemView = null;
        if (convertView == null) {
            itemView = new PayChooserItemView(context, null);
        } else {
            // Recycled views are cast without checks, so this adapter must only be given views it
            // created itself. Because views are reused, label and link text are set or cleared
            // explicitly on every call.
            itemView = (PayChooserItemView) convertView;
        }
        // A null entry returns the view without binding anything to it.
        if (choosers.get(position) == null) {
            return itemView;
        }
        IPayChooser chooser = choosers.get(position);
        itemView.setTitle(chooser.getTitle());
        itemView.setEnabled(chooser.isUsable());
        itemView.setIcon(chooser.getIconUrl(), chooser.getIconDefaultRes());
        // Message visibility is set only for expandable choosers and promote items; for others it
        // is left as the view already has it.
        if (chooser instanceof IPayChooserExpand) {
            itemView.setMessageVisibility(((IPayChooserExpand) chooser).showDesc());
        } else if (chooser instanceof HomeData.PromoteLimitDto) {
            itemView.setMessageVisibility(!TextUtils.isEmpty(chooser.getDesp()));
        }
        itemView.setMessage(chooser.getDesp());

        if (!TextUtils.isEmpty(chooser.getLabel())) {
            itemView.setLabel(chooser.getLabel());
        } else {
            itemView.clearLabel();
        }

        if (chooser instanceof LinkTextProvider) {
            LinkTextProvider linkTextProvider = (LinkTextProvider) chooser;
            // A zero resource id means no link. Otherwise the link click is handled by
            // PayChooserClickListener for this chooser.
            if (linkTextProvider.getLinkTextRes() != 0) {
                PayChooserClickListener listener = new PayChooserClickListener(chooser);
                itemView.setLinkText(linkTextProvider.getLinkTextRes(), listener);
            } else {
                itemView.hideLinkText();
            }
        } else {
            itemView.hideLinkText();
        }

        return itemView;
    }
}
