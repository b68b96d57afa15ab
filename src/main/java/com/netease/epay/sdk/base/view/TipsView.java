/*
 * Shows a tip icon that, when tapped, either broadcasts a bank-card scan request or opens a dialog
 * explaining a form field. The type comes from the XML tipsType attribute or from setType and
 * decides which of these happens. Dialog text comes from string resources, or from the custom
 * title and desc for NULL_TYPE, and the CVV and expiry dialogs add an image. Unless a builder is
 * passed in, the dialog builder is created on the first tap and reused for all later taps.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.simpleimpl.TipDialogBuilder;
import com.netease.epay.sdk.base.ui.ImageMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * tips图标，点击弹出提示dialog，支持自定义提示内容
 */
public class TipsView extends ImageView {
    /**
     * Defaults to NULL_TYPE, which shows a dialog only once both title and desc are set through
     * setContent.
     */
    private int type = NULL_TYPE;
    private int defTipIconRes;
    private int defBankScanIconRes;
    private TipDialogBuilder dialogBuilder;
    /**
     * Drawable ids shown above the message in the CVV and EXPIRE dialogs; setCreditDialogShowRes
     * replaces them.
     */
    private int resExDateImg;
    private int resSafeCodeImg;
    /**
     * Format string for the NAME message, filled with BaseData.getSerivcePhone() as its argument.
     */
    private int resNameTipString;
    private String title;
    private String desc;

    /**
     * Looked up once during init; when it is null, every tap is ignored.
     */
    private FragmentActivity activity;

    /**
     * Source-only IntDef, so lint checks the values passed to setType; it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PHONE, BANKSCAN, NULL_TYPE, NAME, CVV, EXPIRE})
    public @interface TipsType {
    }

    public static final int PHONE = 0;
    public static final int BANKSCAN = 1;
    public static final int NAME = 4;
    public static final int CVV = 5;
    public static final int EXPIRE = 6;
    public static final int NULL_TYPE = -6;

    public TipsView(Context context) {
        super(context);
        // All three constructors set the same defaults before init, but only the two that take
        // attributes can read tipsType.
        dialogBuilder = null;
        defTipIconRes = R.drawable.epaysdk_icon_tips;
        defBankScanIconRes = R.drawable.epaysdk_icon_camera_scan;
        resExDateImg = R.drawable.epaysdk_img_expire;
        resSafeCodeImg = R.drawable.epaysdk_img_cvv;
        resNameTipString = R.string.epaysdk_account_desc;
        init(null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialogBuilder = null;
        defTipIconRes = R.drawable.epaysdk_icon_tips;
        defBankScanIconRes = R.drawable.epaysdk_icon_camera_scan;
        resExDateImg = R.drawable.epaysdk_img_expire;
        resSafeCodeImg = R.drawable.epaysdk_img_cvv;
        resNameTipString = R.string.epaysdk_account_desc;
        init(attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dialogBuilder = null;
        defTipIconRes = R.drawable.epaysdk_icon_tips;
        defBankScanIconRes = R.drawable.epaysdk_icon_camera_scan;
        resExDateImg = R.drawable.epaysdk_img_expire;
        resSafeCodeImg = R.drawable.epaysdk_img_cvv;
        resNameTipString = R.string.epaysdk_account_desc;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setScaleType(ScaleType.CENTER);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.epaysdk_TipsView, 0, 0);
            // Reading the type here does not set the icon; only setType chooses between the tip
            // and scan drawables.
            type = a.getInt(R.styleable.epaysdk_TipsView_epaysdk_tipsType, NULL_TYPE);
            a.recycle();
        }
        activity = (FragmentActivity) LogicUtil.getActivityFromView(TipsView.this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                if (type == BANKSCAN) {
                    // Sent through LocalBroadcastManager, so only receivers registered with it in
                    // this process get the request. No dialog is shown for BANKSCAN.
                    Intent scanIntent = new Intent("com.netease.epaysdk.scan.bankcard");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(scanIntent);
                } else {
                    DialogFragment fragment = null;
                    // The builder kind is fixed on the first tap: the image builder for CVV and
                    // EXPIRE, the title builder otherwise. A later type change keeps that first
                    // choice.
                    if (dialogBuilder == null) {
                        if (type == CVV || type == EXPIRE) {
                            dialogBuilder = new ImageMessageFragment.Builder();
                        } else {
                            dialogBuilder = new TitleMessageFragment.Builder();
                        }
                    }
                    switch (type) {
                        case PHONE:
                            // For PHONE, CVV and EXPIRE, CoreData.inKaola() chooses between two
                            // title strings; for PHONE it also chooses between two messages.
                            fragment = dialogBuilder.setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_bank_phone : R.string.epaysdk_phone))
                                    .setMsg(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_phone_desc_kl : R.string.epaysdk_phone_desc)).build();
                            break;
                        case NAME:
                            fragment = dialogBuilder.setTitle(getResources().getString(R.string.epaysdk_account_tips))
                                    .setMsg(getResources().getString(resNameTipString, BaseData.getSerivcePhone())).build();
                            break;
                        case CVV:
                            fragment = dialogBuilder.setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_cvv : R.string.epaysdk_cvv_tips))
                                    .setMsg(getResources().getString(R.string.epaysdk_cvv_desc)).topImage(resSafeCodeImg).build();
                            break;
                        case EXPIRE:
                            fragment = dialogBuilder.setTitle(getResources().getString(CoreData.inKaola() ? R.string.epaysdk_expire : R.string.epaysdk_expire_tips))
                                    .setMsg(getResources().getString(R.string.epaysdk_expire_desc)).topImage(resExDateImg).build();
                    }
                    // The custom title and desc apply only to NULL_TYPE. For example, a NULL_TYPE
                    // view with an empty desc leaves fragment null, so nothing is shown.
                    if (type == NULL_TYPE && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                        fragment = dialogBuilder.setTitle(title).setMsg(desc).build();
                    }
                    FragmentManager fm = activity.getSupportFragmentManager();
                    // The isDestroyed check keeps show from running on a destroyed fragment
                    // manager. onStateNotSaved is called first so the manager does not treat its
                    // state as already saved. The fragment's simple class name serves as the tag.
                    if (fragment != null && !fm.isDestroyed()) {
                        activity.onStateNotSaved();
                        fragment.show(fm, fragment.getClass().getSimpleName());
                    }
                }
            }
        });
    }

    /**
     * 传入自定义提示的标题和内容
     */
    public void setContent(@NonNull String title, @NonNull String desc) {
        this.title = title;
        this.desc = desc;
    }

    /**
     * 自定义dialog内显示的图片
     */
    public void setCreditDialogShowRes(int resExDate, int resSafeCode) {
        this.resExDateImg = resExDate;
        this.resSafeCodeImg = resSafeCode;
    }

    /**
     * Only stores the icons; they appear at the next setType call, so call this before setType.
     */
    public void setIconRes(int defTipIconRes, int defBankScanIconRes) {
        this.defTipIconRes = defTipIconRes;
        this.defBankScanIconRes = defBankScanIconRes;
    }

    public void setNameTipString(@StringRes int text) {
        this.resNameTipString = text;
    }

    /**
     * Uses the scan icon for BANKSCAN and the tip icon for every other type.
     */
    public void setType(@TipsType int type) {
        this.type = type;
        if (type == BANKSCAN) {
            setImageResource(defBankScanIconRes);
        } else {
            setImageResource(defTipIconRes);
        }
    }

    /**
     * Replaces the lazily chosen builder. Passing null makes the next tap choose a builder again
     * by type.
     */
    public void tipDialogBuilder(TipDialogBuilder builder) {
        this.dialogBuilder = builder;
    }
}
