/*
 * Specializes the schema puller for one bank. A bank qualifies when its app bank id matches a
 * fixed id or its name contains a fixed substring. Schema pulling is allowed only when that bank's
 * app package is installed on the device.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CmbEbankPuller extends EbankSchemaPuller {

    CmbEbankPuller(Context context) {
        super(context);
    }

    @Override
    protected boolean isSchemaSupported(String availableAppBankId, String bankName) {
        return "0404".equals(availableAppBankId) || (bankName != null && bankName.contains("招商"));
    }

    @Override
    protected boolean canPullSchema() {
        return isCmbAppInstalled(context);
    }

    /**
     * Returns false for a null context. getPackageInfo throws NameNotFoundException when the
     * package is absent, which leaves packageInfo null and the result false.
     */
    private boolean isCmbAppInstalled(Context context) {
        if (context == null) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("cmb.pb", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }

        return packageInfo != null;
    }
}
