/*
 * Generic container type; its getSlot(int) body throws a NullPointerException through throw null
 * for every position.
 */
package com.netease.cbgbase.widget.rv;

public class SlotContainer<ItemType> {
    public ItemSlot getSlot(int position) {
        throw null;
    }

}
