package com.netease.epay.sdk.base.model;

/** What a business tells the add-card screens of the card to add; the pay variant adds its amounts. */
public class AddCardInfo {
}
