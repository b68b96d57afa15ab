/*
 * A Dialog subclass that only forwards the context and theme resource id to Dialog's themed
 * constructor.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialogs start from this one: a plain Dialog in a given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
