package com.netease.epay.sdk.finger;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/** Fingerprint payment on this device. */
public class FingerController {

    /** Offered when the device can read enrolled fingerprints and the account has it on or may set it. */
    @SuppressWarnings("deprecation")
    public static boolean isFingerPayAvailable(Context context, boolean isOpen, boolean isSettable) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                && (isOpen || isSettable);
    }
}
