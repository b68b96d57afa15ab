// Stand-in for the operator one-tap login SDK (com.netease.urs.android.sfl, part of the sign-in service, not rebuilt): the SIM's operator (from its MCC+MNC) and the kind of network the device is on.
package com.netease.urs.android.sfl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class SdkHelper {
    public enum OperatorType {
        CMCC, CUCC, CTCC, UNKNOWN
    }

    public enum NetWorkType {
        NONE, WIFI, MOBILE, WIFI_MOBILE
    }

    public static OperatorType getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return OperatorType.UNKNOWN;
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return OperatorType.CMCC;
            case "46001": case "46006": case "46009":
                return OperatorType.CUCC;
            case "46003": case "46005": case "46011":
                return OperatorType.CTCC;
            default:
                return OperatorType.UNKNOWN;
        }
    }

    public static NetWorkType getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkType.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetWorkType.MOBILE : NetWorkType.WIFI;
    }
}
