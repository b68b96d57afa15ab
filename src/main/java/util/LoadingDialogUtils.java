/*
 * Static helpers for the login screens. They build a bare dialog whose only view is a centred
 * TextView and change that text with setMessage. They also check a full string against a regex,
 * check the network and convert dp to pixels.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * The login screens' loading dialog and the small checks they make.
 */
public class LoadingDialogUtils {
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        TextView message = new TextView(context);
        // setMessage finds the text by this id, so it works only on dialogs built by createDialog.
        message.setId(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        int padding = dpToPx(context, 16);
        message.setPadding(padding, padding, padding, padding);
        dialog.setContentView(message);
        return dialog;
    }

    public static void setMessage(Dialog dialog, CharSequence message) {
        if (dialog != null) {
            ((TextView) dialog.findViewById(android.R.id.message)).setText(message);
        }
    }

    public static boolean matches(String text, String regex) {
        // Pattern.matches must match the whole text and compiles regex on every call; null text
        // returns false.
        return text != null && Pattern.matches(regex, text);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // The result is truncated: at density 1.5, 3 dp is 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
