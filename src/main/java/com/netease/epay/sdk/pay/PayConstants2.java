package com.netease.epay.sdk.pay;

import com.netease.epay.sdk.base.model.IPayChooser;

/** The running payment: the order's amount and the way of paying chosen for it. */
public class PayConstants2 {
    public static IPayChooser selectedChooser;
    public static String orderAmount;
    /** The main order of the payment (a sub-order goes on the bus). */
    public static String orderId;
}
