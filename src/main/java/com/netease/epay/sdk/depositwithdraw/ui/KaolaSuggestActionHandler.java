package com.netease.epay.sdk.depositwithdraw.ui;

/** The other scene's suggest-action handler: the same offer to add a card as the SDK's own. */
public class KaolaSuggestActionHandler extends SuggestActionHandler {
}
