/*
 * Starts the CPhone business flow, loaded by reflection, once per distinct payment method. The
 * constructor resolves a business id from the "NEP_YiDun_Config" remote config, keyed by the app's
 * package name, and reads a local enable flag. Both values are static and shared by every
 * instance. startCphoneEntrance launches only when three conditions hold: a business id is known,
 * the flag is 1, and the method key differs from the last launch recorded in PayConstants2.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.IConfigFromJson;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.PayConstants2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class CphoneLoader {

    private static String quickPayIdKey = "quickPayId";
    private static String businessIdKey = "businessId";
    private static String payMethodKey = "payMethod";
    /**
     * Stays null until a config lookup sets it. "empty" means the package has no entry, and it
     * stops further lookups in later constructions.
     */
    private static String businessId = null; //业务类型id
    private static int cphoneEnableState = 0; //1：允许

    private Context context;
    private JSONObject yidunConfig;// 业务类型配置

    public CphoneLoader(Context context) {
        // A null context leaves the instance fields unset and the static state unchanged.
        if (context == null) {
            return;
        }
        this.context = context;

        if (!"empty".equals(businessId)) {
            ConfigQuery.getInstance().queryCfg("NEP_YiDun_Config", new IConfigFromJson() {
                @Override
                public IConfigFromJson json(JSONObject res) {
                    if (res != null)
                        yidunConfig = res.optJSONObject("yidun_Android");
                    return null;
                }
            });
            // businessId changes only when yidunConfig has been set; a missing package key yields
            // "empty".
            if (yidunConfig != null) {
                businessId = yidunConfig.optString(context.getPackageName(), "empty");
            }

            LogUtil.d("businessId:" + businessId);
        }

        // Defaults to 1, which allows launching, when the preference was never written.
        cphoneEnableState = SharedPreferencesUtil.readInt(context, "epaysdk_local_cphone_enable_state", 1);
    }


    public void startCphoneEntrance(String payMethod, String quickPayId) {
        if (businessId == null || "empty".equals(businessId) || cphoneEnableState != 1) {
            return;
        }

        if (payMethod == null) {
            return;
        }

        // 如果是快钱，要在标识上加上quickPayId
        String finalPayMethod = payMethod;
        // Quick-pay launches are told apart by quickPayId: "quickpay" with id "12" gives the key
        // "quickpay12". Other methods use the method name alone.
        if ("quickpay".equals(payMethod)) {
            finalPayMethod = payMethod + quickPayId;
        }

        //与上次启动时的支付方式标识相同则不再启动
        if (TextUtils.equals(PayConstants2.lastCphonePayMethod, finalPayMethod)) {
            return;
        }
        // Recorded before the launch attempt, so even a launch that throws blocks the same key
        // next time.
        PayConstants2.lastCphonePayMethod = finalPayMethod;

        JSONObject cphoneParamsJson = new JSONObject();
        try {
            // The JSON carries the plain payMethod and quickPayId as separate fields, not the
            // combined key.
            cphoneParamsJson.put(payMethodKey, payMethod);
            cphoneParamsJson.put(quickPayIdKey, quickPayId);
            cphoneParamsJson.put(businessIdKey, businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String pathForIBizEntrance = "com.netease.epay.sdk.cphone.CPhoneEntrance";
            // 反射Cphone入口的构造函数，获取构造对象
            Constructor constructor = Class.forName(pathForIBizEntrance).getConstructor(JSONObject.class, ControllerCallback.class);
            if (constructor == null) {
                return;
            }
            // 使用构造函数 实例化内部的对象IBizEntrance
            IBizEntrance entrance = (IBizEntrance) constructor.newInstance(cphoneParamsJson, new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                }
            });
            // 使用接口启动Cphone业务流程
            if (entrance != null)
                entrance.start(context);
        } catch (ClassNotFoundException e) {
            // A missing class is shown as a toast and logged as an error, while the other
            // reflection failures below are only printed.
            ToastUtil.show(context, "error class path" + "com.netease.epay.sdk.cphone.CPhoneEntrance");
            LogUtil.e("Must Fix !!! error class path:" + "com.netease.epay.sdk.cphone.CPhoneEntrance");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
