/*
 * A plain response holder: title and the two content fields are display text, and way names the
 * action.
 */
package com.netease.epay.sdk.base.model;

/** A way out the server suggests with a failure: route, service, a page, quit or close. */
public class SuggestAction {
    public String title;
    public String way;
    public String content;
    public String subContent;
    public boolean quitAfterClose;
    public boolean hideBackButton;
}
