/*
 * Reaches the running pay controller through the router and clears its pending pay method. It does
 * nothing when no controller is registered under "pay".
 */
package com.netease.epay.sdk.pay;

import com.netease.epay.sdk.controller.ControllerRouter;

/** Marks of the running payment that a newly chosen pay method voids. */
public class PayConstants {
    /** Forgets the pay method marked to go on with after a detour: the user has chosen another. */
    public static void resetMarkFlag() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.pendingPayMethod = null;
        }
    }
}
