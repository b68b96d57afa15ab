/*
 * Adapter that puts any number of header views before a wrapped adapter's items and footer views
 * after them. Each extra row gets an empty FrameLayout holder, and the stored view is moved into
 * it at bind time. Positions in the middle are passed to the wrapped adapter, shifted back by the
 * number of headers.
 */
package com.netease.cbgbase.widget.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterRecyclerAdapter extends RecyclerView.Adapter {
    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();
    public RecyclerView.Adapter wrappedAdapter;
    private Context context;

    /**
     * A View may have only one parent, so it is removed from its old container before addView;
     * otherwise addView would throw.
     */
    private View detachFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public int getItemCount() {
        return headers.size() + getWrappedItemCount() + footers.size();
    }

    @Override
    public long getItemId(int position) {
        if (position < headers.size()) {
            // Header ids are 20000 plus the header index, e.g. header 1 gets 20001.
            return position + 20000;
        } else if (position >= headers.size() + getWrappedItemCount()) {
            // Footer ids are 20000 plus the footer index, e.g. 2 headers, 5 items, position 7 is
            // footer 0 with id 20000.
            return position + 20000 - headers.size() - getWrappedItemCount();
        } else {
            return wrappedAdapter.getItemId(position - headers.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 100 起为header类型，200 起为footer类型
        if (position < headers.size()) {
            return 100 + position;
        } else if (position >= headers.size() + getWrappedItemCount()) {
            // E.g. 2 headers, 5 items: position 8 is footer 8-2-5 = 1, so its type is 201.
            return 200 + position - headers.size() - getWrappedItemCount();
        } else {
            int itemViewType = wrappedAdapter.getItemViewType(position - headers.size());
            // Types from 100 up are kept for headers and footers, so the wrapped adapter must
            // return types below 100.
            if (itemViewType >= 100) {
                throw new IllegalArgumentException("getItemViewType to large for adapter ,make sure it is not bigger than TYPE_HEADER_START =100");
            }
            return itemViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // The holder may be recycled from another header or footer row, so its old child is
            // cleared first.
            container.removeAllViews();
            View header = headers.get(position);
            detachFromParent(header);
            container.addView(header);
        } else if (position >= headers.size() + getWrappedItemCount()) {
            ViewGroup container = (ViewGroup) holder.itemView;
            container.removeAllViews();
            // E.g. 2 headers, 5 items, position 8 is footers.get(1).
            View footer = footers.get(position - getWrappedItemCount() - headers.size());
            detachFromParent(footer);
            container.addView(footer);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every header and footer type starts at 100 or above; the row gets an empty full-width
        // container, and the real view is added in onBindViewHolder.
        if (viewType >= 100) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) {
            };
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    private int getWrappedItemCount() {
        // With no wrapped adapter the content counts as 0 rows, so only headers and footers are
        // listed.
        return wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
    }
}
