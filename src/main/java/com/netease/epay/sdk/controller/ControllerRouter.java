/*
 * Keeps two static tables: CONTROLLERS maps a key to a class name, and running holds at most one
 * live controller per key, in start order, with every access to running synchronized on it. route
 * builds, registers and then starts a controller. remove, called from BaseController's exits, and
 * clear take controllers out and call onDestroy outside the lock. getTopBus and getBusByCtrlKey
 * let other code read a running part's data bus.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the SDK's parts by key. Each key names a controller class, built by reflection with
 * (JSONObject, ControllerCallback), so a part of the SDK joins by being in the build: a key whose
 * class is absent ends with NO_CONTROLLER. Running controllers stay here, under their key, until
 * they exit.
 */
public class ControllerRouter {
    /**
     * Maps a key to a fully qualified class name; register overwrites any entry that has the same
     * key.
     */
    private static final Map<String, String> CONTROLLERS = new HashMap<>();
    /**
     * Kept in insertion order, so the last value is the most recently started controller; because
     * route removes a key before putting it, a restarted key moves to the end.
     */
    private static final LinkedHashMap<String, BaseController> running = new LinkedHashMap<>();

    static {
        CONTROLLERS.put("wallet", "com.netease.epay.sdk.wallet.WalletController");
        CONTROLLERS.put("pay", "com.netease.epay.sdk.pay.PayController");
        CONTROLLERS.put("h5onlinebank", "com.netease.epay.sdk.pay.H5OnLineBankController");
        CONTROLLERS.put("dw", "com.netease.epay.sdk.depositwithdraw.DepositWithdrawController");
        CONTROLLERS.put("face", "com.netease.epay.sdk.face.controller.FaceController");
        CONTROLLERS.put("bankcardScan", "com.netease.epay.sdk.face.controller.BankScanController");
        CONTROLLERS.put("modifyPhone", "com.netease.epay.sdk.rephone.ModifyPhoneController");
        CONTROLLERS.put("switchAccount", "com.netease.epaysdk.sac.SwitchAccountController");
        CONTROLLERS.put("card", "com.netease.epay.sdk.card.CardController");
        CONTROLLERS.put("setPwd", "com.netease.epay.sdk.setpwd.SetPwdController");
        CONTROLLERS.put("resetPwd", "com.netease.epay.sdk.setpwd.ResetPwdController");
        CONTROLLERS.put("modifyPwd", "com.netease.epay.sdk.setpwd.ModifyPwdController");
        CONTROLLERS.put("verifyPwd", "com.netease.epay.sdk.verify.VerifyPwdController");
        CONTROLLERS.put("verifySms", "com.netease.epay.sdk.verify.VerifySmsController");
        CONTROLLERS.put("finger", "com.netease.epay.sdk.finger.FingerController");
        CONTROLLERS.put("close_risk", "com.netease.epay.sdk.risk.CloseRiskController");
        CONTROLLERS.put("rsa", "com.netease.epay.sdk.rsa.RsaController");
        CONTROLLERS.put("register", "com.netease.epay.sdk.register.RegisterController");
    }

    /** Names the controller class of a key; a part brought in later joins (or replaces) one here. */
    public static void register(String key, Class<? extends BaseController> type) {
        // Only the class name is stored, and route loads it again with Class.forName, so the class
        // needs a public (JSONObject, ControllerCallback) constructor.
        CONTROLLERS.put(key, type.getName());
    }

    public static void route(String key, Context context, JSONObject json, ControllerCallback callback) {
        BaseController controller;
        try {
            // An unknown key gives a null name and Class.forName throws, which lands in the
            // generic catch and fails with NO_CONTROLLER, the same as a missing class or
            // constructor.
            Class<?> type = Class.forName(CONTROLLERS.get(key));
            controller = (BaseController) type.getConstructor(JSONObject.class, ControllerCallback.class)
                    .newInstance(json, callback);
        } catch (InvocationTargetException e) {
            // Here the class exists but its constructor threw, so the result is SDK_ERROR rather
            // than NO_CONTROLLER.
            LogUtil.e("controller " + key + " refused: " + e.getCause());
            fail(ErrorCode.CUSTOM_CODE.SDK_ERROR, callback);
            return;
        } catch (Exception e) {
            LogUtil.e("no controller for " + key + ": " + e);
            fail(ErrorCode.CUSTOM_CODE.NO_CONTROLLER, callback);
            return;
        }
        // Set before registering, because remove looks up the entry by this key.
        controller.key = key;
        BaseController old;
        // Swapping under one lock means getController never sees the key empty between the old
        // controller and the new one.
        synchronized (running) {
            old = running.remove(key);
            running.put(key, controller);
        }
        if (old != null) {
            // The replaced controller is destroyed outside the lock and before the new one starts;
            // when it later exits, remove finds another controller under the key and does nothing.
            old.onDestroy();
        }
        controller.start(context);
    }

    private static void fail(ErrorCode.CUSTOM_CODE code, ControllerCallback callback) {
        // A router caller's callback takes the failure; with no callback, the failure goes to the
        // SDK's exit through ExitUtil.failCallback.
        if (callback != null) {
            callback.dealResult(new ControllerResult(code.getCode(), code.getMsg()));
        } else {
            ExitUtil.failCallback(code.getCode(), code.getMsg());
        }
    }

    public static BaseController getController(String key) {
        synchronized (running) {
            return running.get(key);
        }
    }

    /** The data bus of the controller started last, or the SDK's own when none runs. */
    public static CustomerDataBus getTopBus() {
        BaseController top = null;
        synchronized (running) {
            // Walks to the last entry, which is the most recently inserted; for example, with
            // wallet and then card running, card's bus is returned.
            for (BaseController controller : running.values()) {
                top = controller;
            }
        }
        return top != null ? top.getBus() : BaseData.getBus();
    }

    public static CustomerDataBus getBusByCtrlKey(String key) {
        BaseController controller = getController(key);
        // Returns null, not the SDK's own bus, when the key has no running controller.
        return controller != null ? controller.getBus() : null;
    }

    static void remove(BaseController controller) {
        synchronized (running) {
            // Identity check: a controller that was replaced under its key, or was already
            // removed, is left alone and gets no second onDestroy.
            if (running.get(controller.key) != controller) {
                return;
            }
            running.remove(controller.key);
        }
        controller.onDestroy();
    }

    /** Ends every running controller; the SDK's exit calls this. */
    public static void clear() {
        BaseController[] all;
        synchronized (running) {
            // The map is copied and emptied under the lock, then each controller is destroyed
            // outside it, so onDestroy runs while the map is already empty and is not being
            // iterated.
            all = running.values().toArray(new BaseController[0]);
            running.clear();
        }
        for (BaseController controller : all) {
            controller.onDestroy();
        }
    }
}
