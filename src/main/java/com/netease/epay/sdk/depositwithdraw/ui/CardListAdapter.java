/*
 * Feeds a list view with bank card rows from the static Card store: getCount, getItem and getView
 * all index into Card by position, so the adapter keeps no data of its own and shows whatever Card
 * reports at each redraw. getView inflates a row only when no recycled view is given, caches its
 * children in a CardViewHolder tag, then fills the title, tip, check icon and bank icon, dimming
 * rows whose card is not usable.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.wallet.R;

public class CardListAdapter extends BaseAdapter {

    /**
     * Caches the four child views of one row so that recycled rows skip findViewById; it is stored
     * as the row view's tag.
     */
    class CardViewHolder {
        public TextView title;
        public TextView limitText;
        public ImageView checkedIcon;
        public NetLoadImageView icon;
    }

    private LayoutInflater inflater;

    public CardListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Card.cardsLength();
    }

    @Override
    public Object getItem(int position) {
        return Card.getSelectedCard(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        View viewToUse = convertView;
        if (viewToUse == null) {
            holder = new CardViewHolder();
            viewToUse = inflater.inflate(R.layout.epaysdk_item_paymensts, null);
            LightDarkSupport.setLightOrDarkMode(viewToUse.getContext(), viewToUse);
            holder.title = viewToUse.findViewById(R.id.tvPayMethodCardTitle);
            holder.limitText = viewToUse.findViewById(R.id.tvPayMethodCardMsg);
            holder.checkedIcon = viewToUse.findViewById(R.id.iv_paymentitem_checked);
            holder.icon = viewToUse.findViewById(R.id.ivIcon);
            viewToUse.setTag(holder);
        } else {
            holder = (CardViewHolder) viewToUse.getTag();
        }
        String title = Card.getBankCardDesp(Card.getSelectedCard(position));
        boolean availability = Card.isSelectedCardUsable(position);
        String tip;
        // The tip depends on the business type and on usability: for type 2 a usable card shows
        // its limit description, for any other type its finish description, and an unusable card
        // shows its message in both cases.
        if (CoreData.biz.type() == 2) {
            tip = availability ? Card.getSelectedCardLimitDesp(position) : Card.getSelectedCardMsg(position);
        } else {
            tip = availability ? Card.getSelectedCardFinishDesp(position) : Card.getSelectedCardMsg(position);
        }
        if (CoreData.inKaola()) {
            holder.checkedIcon.setImageResource(R.drawable.klpbase_icon_next);
        }
        holder.title.setText(title);
        holder.limitText.setText(tip);
        holder.checkedIcon.setVisibility(availability ? View.VISIBLE : View.GONE);
        // An empty or null tip hides the message line, leaving the title alone in the row.
        holder.limitText.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        holder.title.setEnabled(availability);

        //set view content
        Card card = Card.getSelectedCard(position);
        // The icon is loaded only when a card exists at this position; with a null card the
        // recycled icon keeps its previous image but still gets the alpha below.
        if (card != null) {
            holder.icon
                .defaultRes(card.getIconDefaultRes())
                .setImageUrl(card.getIconUrl());
        }
        // Alpha uses a 0 to 255 scale, so an unusable card's icon draws at 110/255, about 43
        // percent opacity.
        holder.icon.setAlpha(availability ? 255 : 110);

        return viewToUse;
    }
}
