/*
 * Builds simple Android dialogs through an abstract builder that records every setting so getters
 * can read it back. newBuilder asks builderFactory for a builder, which here is an
 * AndroidDialogBuilder. That subclass passes the title, message and both buttons on to an
 * AlertDialog.Builder as they are set and keeps its own copy, so create returns a plain
 * AlertDialog. Settings it doesn't pass on, such as autoDismiss, colorResId, themeId and
 * customView, only live in the fields. showDialog chains these calls into a one-button message
 * dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;

public class DialogUtils {

    /**
     * The default factory; each newBuilder call gets a fresh AndroidDialogBuilder.
     */
    private static DialogBuilderFactory builderFactory = new DialogBuilderFactory() {
        @Override
        public DialogBuilder createBuilder(Context context) {
            return new AndroidDialogBuilder(context);
        }
    };

    public static DialogBuilder newBuilder(Context context) {
        return builderFactory.createBuilder(context);
    }

    public interface DialogBuilderFactory {
        DialogBuilder createBuilder(Context context);
    }

    public static void showDialog(Context context, String title, String message, String actionText) {
        // A null listener still closes the dialog when the button is pressed, because AlertDialog
        // buttons dismiss on click.
        DialogBuilder builder = newBuilder(context).setMessage(message).setPositiveButton(actionText, null);
        // A null or empty title leaves the title unset.
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.create().show();
    }

    /**
     * Setters return this so calls can be chained; a subclass that overrides them must also call
     * super so the getters see the value.
     */
    public static abstract class DialogBuilder {
        protected Context context;
        protected CharSequence title;
        protected CharSequence message;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected DialogInterface.OnClickListener negativeListener;
        protected DialogInterface.OnClickListener positiveListener;
        /**
         * The base class offers no setter for this value.
         */
        protected boolean cancelable = false;
        protected boolean autoDismiss = true;
        protected int themeId = 0;
        @ColorRes
        protected int colorResId = -1;
        protected View customView;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
            this.negativeText = text;
            this.negativeListener = clickListener;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
            this.positiveText = text;
            this.positiveListener = clickListener;
            return this;
        }

        public abstract Dialog create();

        public final CharSequence getNegativeText() {
            return negativeText;
        }

        public final DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }

        public final DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }

        @ColorRes
        public final int getColorResId() {
            return colorResId;
        }

        public final CharSequence getPositiveText() {
            return positiveText;
        }

        public final int getThemeId() {
            return themeId;
        }

        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        public DialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public final CharSequence getTitle() {
            return title;
        }

        public final CharSequence getMessage() {
            return message;
        }

        public DialogBuilder setColorResId(@ColorRes int colorResId) {
            this.colorResId = colorResId;
            return this;
        }

        public final View getCustomView() {
            return customView;
        }
    }

    public static class AndroidDialogBuilder extends DialogBuilder {
        AlertDialog.Builder alertBuilder;

        public AndroidDialogBuilder(Context context) {
            super(context);
            // Field initializers run before this body, so cancelable is still false here and the
            // built dialog can't be cancelled with the back key or an outside tap.
            alertBuilder = new AlertDialog.Builder(context).setCancelable(cancelable);
        }

        @Override
        public Dialog create() {
            // Builds from the AlertDialog.Builder alone, so only values passed to it through the
            // overridden setters appear in the dialog.
            return alertBuilder.create();
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            // Passes the value to the AlertDialog.Builder first, then stores it through super so
            // getMessage returns it too.
            alertBuilder.setMessage(message);
            super.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            alertBuilder.setTitle(title);
            super.setTitle(title);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
            alertBuilder.setNegativeButton(text, clickListener);
            super.setNegativeButton(text, clickListener);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener clickListener) {
            alertBuilder.setPositiveButton(text, clickListener);
            super.setPositiveButton(text, clickListener);
            return this;
        }
    }

}
