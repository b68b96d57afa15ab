/*
 * Adapts a list of items to Android list widgets by inflating a layout per row and handing each
 * view, its item and its position to a caller-supplied ItemBinder. Normal rows and drop-down rows
 * go through the same private inflate-and-bind path, which differs only in the layout id and
 * binder it uses. Replacing the list through setItems or updateItems always ends with a
 * data-set-changed notification so attached views refresh.
 */
package com.netease.ps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemListAdapter<T> extends BaseAdapter {

    /**
     * Drop-down settings start equal to the item settings and are never changed afterwards, so
     * later updates only change normal rows.
     */
    protected ItemBinder<T> dropDownBinder;
    protected int dropDownLayoutId;
    
    protected ItemBinder<T> itemBinder;
    protected int itemLayoutId;
    protected LayoutInflater inflater;
    protected List<T> items;

    public ItemListAdapter(Context context, List<T> items, int layoutId,
            ItemBinder<T> itemBinder) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dropDownLayoutId = layoutId;
        this.itemLayoutId = layoutId;
        this.items = items;
        this.itemBinder = itemBinder;
        this.dropDownBinder = itemBinder;
    }

    /**
     * Swaps in a new list while keeping the current layout and binder, because null arguments mean
     * "leave unchanged" in updateItems.
     */
    public ItemListAdapter<T> setItems(List<T> items) {
        return updateItems(items, null, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return inflateAndBind(position, convertView, parent, this.dropDownLayoutId);
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflateAndBind(position, convertView, parent, this.itemLayoutId);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A null layoutId or itemBinder keeps the current value; the notify call runs in every case,
     * and this returns the adapter for chaining.
     */
    public ItemListAdapter<T> updateItems(List<T> items,
            Integer layoutId, ItemBinder<T> itemBinder) {
        this.items = items;
        if (layoutId != null)
            this.itemLayoutId = layoutId;
        if (itemBinder != null)
            this.itemBinder = itemBinder;
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * General bind method for both dropdown item and content representation
     */
    private View inflateAndBind(int position, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view is reused as is and only inflated when none is given; parent is passed
        // with attach=false so layout params are computed without adding the view.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        // The binder is chosen by comparing layout ids, so when the item and drop-down ids are
        // equal the item binder is used for both.
        if (layoutId == this.itemLayoutId) {
            this.itemBinder.bind(convertView, this.getItem(position), position);
        } else {
            this.dropDownBinder.bind(convertView, this.getItem(position), position);
        }
        return convertView;
    }

    public interface ItemBinder<T> {
        void bind(View view, T item, int position);
    }
}
