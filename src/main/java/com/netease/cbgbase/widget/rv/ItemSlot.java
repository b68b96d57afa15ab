/*
 * Empty marker interface with a type parameter and no members.
 */
package com.netease.cbgbase.widget.rv;

public interface ItemSlot<ItemType> {
}
