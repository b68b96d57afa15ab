/*
 * The first three methods match Fragment's own, so a fragment implements them without extra code;
 * the defaults route every submit into dispatchResult and every failed-submit notice into
 * clearOnResult.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/** A verification page of a deposit or withdraw (PayPresenter sends what it collects). */
public interface PayFragmentView {
    FragmentActivity getActivity();

    boolean isAdded();

    String getString(int resId);

    /** Sends the verified request. */
    void dispatchResult(JSONObject json);

    /** After a failed submit: the input goes (succeed null when no answer says). */
    void clearOnResult(Boolean succeed);

    /**
     * submit and submitPay behave the same unless a page overrides one of them.
     */
    default void submit(JSONObject json) {
        dispatchResult(json);
    }

    default void submitPay(JSONObject json) {
        dispatchResult(json);
    }

    /** A failed submit: whether the code sent is still good; the page clears its input. */
    default void setAuthCodeEffective(Boolean effective) {
        // effective is passed straight through, null included.
        clearOnResult(effective);
    }
}
