/*
 * Gathers static platform helpers for the credit-pay flow: a fixed converter list that changes
 * events and responses between result types by reading each converter's generic arguments, ROM
 * detection through the hidden SystemProperties class, a MIUI status-bar dark-mode switch, and a
 * guarded Activity finish.
 */
package com.netease.epay.sdk.creditpay;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CreditPayCompat {
    //以下为类型转换包装
    interface Converter<Raw,Target> {
        Target convert(Raw raw);
    }

    //类型转换器列表
    private static List<Converter> converters = new ArrayList<Converter>(){{
        add(new Converter<EpayEvent,FinanceRep>(){
            @Override
            public FinanceRep convert(EpayEvent epayEvent) {
                FinanceRep financeRep;
                if (epayEvent.isSucc) {
                    financeRep = FinanceRep.createRep(0, null);
                }else {
                    // Failure codes map to ret values: user abort gives 8, "-107" gives 3, and any
                    // other code gives 7 with the code and description appended.
                    if (epayEvent.code.equals(ErrorCode.CUSTOM_CODE.USER_ABORT.getCode())) {     // 用户主动终止支付流程
                        financeRep = FinanceRep.createRep(8, null);
                    } else if(epayEvent.code.equals("-107")){ //使用ret=3标识此异常
                        financeRep = FinanceRep.createRep(3, null);
                    }else{
                        financeRep = FinanceRep.createRep(7, null);
                        if (financeRep != null) {
                            // For example code "E1" with desp "timeout" turns a retDesc of X into
                            // "X:E1:timeout".
                            financeRep.retDesc = financeRep.retDesc + ":" + epayEvent.code + ":" + epayEvent.desp;
                        }
                    }

                }
                return financeRep;
            }
        });

        // An identity entry, so asking for an EpayEvent while already holding one returns it
        // instead of null.
        add(new Converter<EpayEvent,EpayEvent>(){
            @Override
            public EpayEvent convert(EpayEvent epayEvent) {
                return epayEvent;
            }
        });

        add(new Converter<NewBaseResponse,EpayEvent>(){
            @Override
            public EpayEvent convert(NewBaseResponse response) {
                EpayEvent epayEvent = new EpayEvent();
                epayEvent.code = response.retcode;
                epayEvent.desp = response.retdesc;
                epayEvent.isSucc = response.isSuccess();
                return epayEvent;
            }
        });
    }};



    //按转换器的泛型参数匹配源类型和目标类型，后添加的优先
    public static <T> T convert(Object original, Class<T> targetClass) {
        for (int i = converters.size() - 1; i >= 0; i--) {
            Converter converter = converters.get(i);
            // Reads the two type arguments of the converter's first interface; matching uses exact
            // class equality, so a subclass of EpayEvent or NewBaseResponse finds no converter and
            // gets null.
            Type[] types = ((ParameterizedType) converter.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
            if (types[0].equals(original.getClass())&&types[1].equals(targetClass)) {
                return (T)converter.convert(original);
            }
        }
        return null;
    }


    //判断是否为flyme
    public static boolean isFlyme() {
        // The display id is lower-cased first, so the match ignores case; if the property cannot
        // be read the default "" gives false.
        return getDisplayId().toLowerCase().contains("flyme");
    }

    private static String getDisplayId(){
        return getSystemProperty("ro.build.display.id","");
    }

    //判断是否为miui
    public static boolean isMiui(){
        String miuiVerison = getSystemProperty("ro.miui.ui.version.name","");
        // Any non-empty MIUI version name counts; where the property is absent the default ""
        // gives false.
        return !TextUtils.isEmpty(miuiVerison);
    }

    private static String getSystemProperty(String key,String defaultValue){
        String value = defaultValue;
        Class<?> c ;
        try {
            // SystemProperties is not public API, so it is reached by reflection; passing the
            // Class as receiver works because invoke ignores the receiver for a static method.
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get",String.class,String.class);
            value = (String) get.invoke(c,key,defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }


    /**
     * 通过MIUI的setExtraFlags设置状态栏深色模式，设置成功返回true
     */
    public static boolean setStatusBarDarkMode(Window displayWindow, boolean isLightContentOn) {
        if(displayWindow != null) {
            Class clazz = displayWindow.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag value is read from MIUI's LayoutParams at runtime; where that class
                // does not exist forName throws and the method returns false.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: the flag in both sets dark mode, while 0
                // with the flag as mask clears only that bit.
                if(isLightContentOn) {
                    method.invoke(displayWindow, darkModeFlag, darkModeFlag);
                } else {
                    method.invoke(displayWindow, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }


    public static void finishActivity(Activity activity){
        // An activity already finishing is skipped; from API 17, where isDestroyed exists, a
        // destroyed one is skipped too, while older versions cannot check this and finish
        // directly.
        if(activity != null && !activity.isFinishing()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed() ){
                activity.finish();
            }else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.finish();
            }
        }
    }


}
