// Stand-in for the operator one-tap login SDK (com.netease.urs.android.sfl, part of the sign-in service, not rebuilt). The operator's gateway knows the SIM's own number; this
// stand-in reads it from the device (TelephonyManager's line-1 number) and fails when there is none.
// A ticket is good once, for the number it was issued for; logging in with it issues a sign-in token
// through the URS stand-in.
package com.netease.urs.android.sfl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.urs.android.sfl.callback.Callback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OnePassSdk {
    private static final Map<String, String> TICKETS = new ConcurrentHashMap<>();
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    OnePassSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    private String ownNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String mask(String number) {
        return number.length() < 11 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public void tryGetPhoneNumber(Callback<String> callback) {
        String number = ownNumber();
        if (TextUtils.isEmpty(number)) {
            answer(callback, null, 1, "no number");
        } else {
            answer(callback, mask(number), 0, null);
        }
    }

    public void getOnePassLoginTicket(Callback<OnePassLoginTicket> callback) {
        String number = ownNumber();
        if (TextUtils.isEmpty(number)) {
            answer(callback, null, 1, "no number");
            return;
        }
        String ticket = UUID.randomUUID().toString();
        TICKETS.put(ticket, number);
        answer(callback, new OnePassLoginTicket(ticket, mask(number)), 0, null);
    }

    public void doTicketLogin(String ticket, LoginOptions options, Callback<URSAccount> callback) {
        String number = ticket == null ? null : TICKETS.remove(ticket);
        if (number == null) {
            answer(callback, null, 2, "bad ticket");
        } else {
            answer(callback, URSAPI.login(number), 0, null);
        }
    }

    private <T> void answer(final Callback<T> callback, final T result, final int code, final String message) {
        main.post(new Runnable() {
            public void run() {
                if (message == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }
}
