/*
 * Static helpers shared by the SDK's screens: JSON puts, amounts, masked and grouped numbers, the
 * risk info string, and the fragment stack of a FragmentActivity. The fragment helpers commit with
 * state loss allowed and tag each fragment by its simple class name or by a caller's tag. Those
 * tags pair the calls: showFragmentWithHide hides what reshowAllFragment later shows, and
 * showLoading adds what dismissLoading finds by the same tag. Most methods skip a null or
 * finishing activity, but reshowAllFragment, clearAllFragments and dismissLoading need a live one.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.provider.EpayInitProvider;
import com.netease.mobsecurity.interfacejni.SecruityInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class LogicUtil {

    /** Puts value as it is (lists and objects stay raw); a null value removes the key. */
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            // A JSONException, such as one for a non-finite number, is only logged and the object
            // keeps its old content, so callers need no try block.
            json.put(key, value);
        } catch (JSONException e) {
            LogUtil.e("jsonPut " + key + ": " + e);
        }
    }

    /** The amount as a number with two decimals; an empty or malformed amount reads as 0.00. */
    public static BigDecimal getBigDecimalFromString(String amount) {
        BigDecimal value;
        try {
            // The trim lets " 12.5 " parse, while a non-number such as "12a" throws
            // NumberFormatException and reads as zero.
            value = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP at two places: "1.005" becomes 1.01 and "3" becomes 3.00, so every result has
        // the same scale.
        return value.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** A string resource of the app, formatted with args. */
    public static String getStringByRes(int resId, Object... args) {
        // Reads through the provider's app context, so it works without an activity; args fill the
        // resource's format placeholders.
        return EpayInitProvider.getAppContext().getString(resId, args);
    }

    /** A number in groups of three digits: 12345 -> 12,345; what is not a number stays as it is. */
    public static String getSplitNum(String num) {
        try {
            // Trailing decimal zeros are dropped and at most two decimals are kept: "1234567.891"
            // gives "1,234,567.89", and "100.00" gives "100".
            return new java.text.DecimalFormat("#,##0.##").format(new BigDecimal(num.trim()));
        } catch (RuntimeException e) {
            return num;
        }
    }

    /** True when the time stamp (ms) has passed; 0 means no valid time and counts as passed. */
    public static boolean isExpired(long timeStamp) {
        // A stamp equal to the current time already counts as expired.
        return timeStamp <= System.currentTimeMillis();
    }

    /** The salt of the session's password digests: the app's init sign (or platform sign). */
    public static String getFactor(CustomerDataBus bus) {
        // A non-empty init sign wins; otherwise the platform sign is used, and a null sign gives
        // "" rather than null. bus must not be null.
        return !TextUtils.isEmpty(bus.initSign) ? bus.initSign : (bus.sign == null ? "" : bus.sign);
    }

    /** The device's anti-spam data the SDK sends with a registration. */
    public static void initRiskInfo(SecruityInfo info, Context context) {
        JSONObject risk = new JSONObject();
        // The result is kept as a JSON string in BaseData.riskInfo and replaces any earlier value.
        jsonPut(risk, "uuid", info.getUUID(101));
        jsonPut(risk, "app", context.getPackageName());
        BaseData.riskInfo = risk.toString();
    }

    /** 13800138000 -> 138****8000; other forms stay as they are. */
    public static String formatPhoneNumber(String phone) {
        // Only exactly eleven digits are masked, so "+8613800138000", "138 0013 8000" and null all
        // come back unchanged.
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        // Keeps the first three and the last four digits; indices 3 to 6 become the four stars.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static void showSoftInput(EditText editText) {
        // Focus comes first because the input method shows only for the focused view;
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Shows fragment over the screen; null closes the dialogs it shows. */
    public static void showFragmentInActivity(DialogFragment fragment, FragmentActivity activity) {
        // A finishing activity would get a fragment on a screen that is going away, so the call
        // does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (fragment == null) {
            // A null fragment is a request to clear: every DialogFragment of the activity is
            // dismissed, loading dialogs included.
            clearAllFragments(activity);
            return;
        }
        // Two fragments of one class share a tag. With state loss allowed, this can run after
        // onSaveInstanceState without an IllegalStateException, though the add can then be lost on
        // restore.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /** Hides the fragments on screen (keeping them for reshowAllFragment) and shows the new one. */
    public static void showFragmentWithHide(DialogFragment fragment, FragmentActivity activity, boolean addToBackStack) {
        if (fragment == null || activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        // The hides run in the same transaction as the add, so the old and new fragments switch in
        // one step; fragments that are already hidden are left alone.
        for (Fragment shown : manager.getFragments()) {
            if (shown.isVisible()) {
                transaction.hide(shown);
            }
        }
        transaction.add(fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            // Popping this back stack entry reverses the whole transaction: the new fragment is
            // removed and the hidden ones show again. Without the back stack they stay hidden
            // until reshowAllFragment runs.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public static void reshowAllFragment(FragmentActivity activity) {
        // Shows every hidden fragment of the activity, whoever hid it; activity must not be null.
        FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** An 11-digit mobile number as 3-4-4 groups: 138 0013 8000. */
    public static void clearAllFragments(FragmentActivity activity) {
        // Dismisses every DialogFragment of the activity and leaves other fragments in place;
        // activity must not be null.
        FragmentManager manager = activity.getSupportFragmentManager();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public static void showLoading(String tag, FragmentActivity activity) {
        showLoading(null, tag, activity);
    }

    /**
     * msg travels in the arguments, so a recreated dialog keeps it, and a null msg shows no title.
     * The same tag must later go to dismissLoading.
     */
    public static void showLoading(String msg, String tag, FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public static void dismissLoading(String tag, FragmentActivity activity) {
        // Looks up the dialog by the tag given to showLoading; when no fragment has that tag,
        // nothing happens.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /** The loading spinner that the network requests show. */
    public static class LoadingFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // onCreateDialog runs while the fragment is attached, so requireActivity has an
            // activity here.
            Dialog dialog = new Dialog(requireActivity());
            dialog.setContentView(new ProgressBar(requireActivity()));
            String msg = getArguments() != null ? getArguments().getString("msg") : null;
            if (msg != null) {
                dialog.setTitle(msg);
            }
            // Back presses and outside taps don't close the spinner; it closes only through
            // dismissLoading or clearAllFragments.
            setCancelable(false);
            return dialog;
        }
    }

    /** The activity a view is shown in, or null. */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        // Walks the wrapper chain, so a view whose context is a ContextThemeWrapper around the
        // activity still finds it. An application context, or a context that is not a wrapper,
        // ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void finishActivity(Activity activity) {
        // Null is ignored, and an activity that is already finishing isn't finished again.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
