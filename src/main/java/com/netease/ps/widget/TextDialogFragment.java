/*
 * Shows a no-title dialog built from arguments. onCreate copies the layout id, text view id, text,
 * theme and cancel flag into fields. onCreateView inflates the layout, puts the text into that
 * view and then notifies the optional ViewCallback. onCancel forwards to an optional cancel
 * listener.
 */
package com.netease.ps.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog whose layout, text view id, text, theme and cancelability all come from the argument
 * bundle, so they are restored when the fragment is recreated.
 */
public class TextDialogFragment extends DialogFragment {
    /**
     * When null, cancelling reaches only the framework's own handling.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private int layoutId;
    /**
     * When null, onCreateView notifies no one after building the view.
     */
    private ViewCallback viewCallback = null;

    private void dispatchViewCreated(View view) {
        ViewCallback callback = this.viewCallback;
        if (callback != null) {
            callback.onViewCreated(view);
        }
    }

    /**
     * Id of the view inside the inflated layout; onCreateView casts the view it finds to TextView,
     * so this id must name a TextView in the layout given by layoutId.
     */
    private int textId;
    private CharSequence text;

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener listener2 = this.cancelListener;
        if (listener2 != null) {
            listener2.onCancel(dialog);
        }
        // The caller's listener runs before the framework's cancel handling.
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arg = getArguments();
        // getArguments() must be non-null; a fragment created without arguments fails here.
        layoutId = arg.getInt("layout");
        textId = arg.getInt("text_id");
        text = arg.getCharSequence("text");
        // A missing "style_id" gives 0, which keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, arg.getInt("style_id", 0));
        // A missing "cancelable" key reads as false, so the dialog is not cancelable unless the
        // arguments say so.
        if (arg.getBoolean("cancelable")) {
            setCancelable(true);
        } else {
            setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(layoutId, container, false);
        ((TextView) (view.findViewById(textId))).setText(text);
        // The callback runs after the text is set, so it sees the filled-in view.
        dispatchViewCreated(view);
        return view;
    }

    public interface ViewCallback {
        void onViewCreated(View view);
    }
}
