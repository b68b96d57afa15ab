/*
 * Static tables keyed by operator type, plus an instance that holds an app key. The maps are
 * ordinary HashMaps filled once in the static block when the class loads.
 */
package urs.sdk.lib.core;

import com.netease.urs.android.sfl.SdkHelper;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The mobile operators one-tap login works with, their agreement pages (placeholder hosts: the first
 * commit names none) and names, and the app key given to the operator SDK.
 */
public class OperatorConfig {
    public static final Map<SdkHelper.OperatorType, String> agreementUrls = new HashMap<>();
    public static final Map<SdkHelper.OperatorType, String> operatorNames = new HashMap<>();
    /**
     * EnumSet iterates in enum order; these three types are also the keys of both maps, so a
     * lookup for any supported operator finds an entry.
     */
    public static final Set<SdkHelper.OperatorType> SUPPORTED_OPERATORS =
            EnumSet.of(SdkHelper.OperatorType.CMCC, SdkHelper.OperatorType.CUCC, SdkHelper.OperatorType.CTCC);
    /**
     * Only these two network types are in the set.
     */
    public static final Set<SdkHelper.NetWorkType> SUPPORTED_NETWORK_TYPES =
            EnumSet.of(SdkHelper.NetWorkType.MOBILE, SdkHelper.NetWorkType.WIFI_MOBILE);

    static {
        agreementUrls.put(SdkHelper.OperatorType.CMCC, "https://operator-agreement.example/cmcc");
        agreementUrls.put(SdkHelper.OperatorType.CUCC, "https://operator-agreement.example/cucc");
        agreementUrls.put(SdkHelper.OperatorType.CTCC, "https://operator-agreement.example/ctcc");
        operatorNames.put(SdkHelper.OperatorType.CMCC, "中国移动认证服务条款");
        operatorNames.put(SdkHelper.OperatorType.CUCC, "中国联通认证服务条款");
        operatorNames.put(SdkHelper.OperatorType.CTCC, "中国电信认证服务条款");
    }

    /**
     * Public and not final, so it can be changed after construction.
     */
    public String appKey;

    public OperatorConfig(String appKey) {
        this.appKey = appKey;
    }
}
