/*
 * Implements BaseDialogHelper's dialog hooks with the SDK's own fragments: a one-button
 * OnlyMessageFragment and a two-button TitleMsg2BtnFragment, each shown through
 * showDialogFragment. A button click runs the matching Runnable. A null Runnable makes that button
 * do nothing beyond what the fragment does itself.
 */
package com.netease.epay.sdk.face.view;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.view.BaseDialogHelper;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;

public class DialogHelper extends BaseDialogHelper {
    public DialogHelper(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void showSingleButtonDialog(String title, String message, String buttonText, Runnable onConfirm) {
        OnlyMessageFragment fragment = OnlyMessageFragment.newInstance(title, message, buttonText, new OnlyMessageFragment.IOnlyMessageCallback() {
            @Override
            public void callback(String btnText, String errorCode) {
                // The button text and error code passed to the callback are ignored.
                if (onConfirm != null)
                    onConfirm.run();
            }
        });
        showDialogFragment(fragment);
    }

    @Override
    public void showTwoButtonDialog(String title, String message, Runnable onLeft, Runnable onRight) {
        TitleMsg2BtnFragment frag = TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
            @Override
            public void rightClick() {
                if (onRight != null)
                    onRight.run();
            }

            @Override
            public void leftClick() {
                if (onLeft != null)
                    onLeft.run();
            }

            @Override
            public String getMsg() {
                return message;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getLeft() {
                // The two-button dialog always uses the fixed labels "取消" (cancel) on the left and
                // "确定" (confirm) on the right, since this method takes no labels.
                return "取消";
            }

            @Override
            public String getRight() {
                return "确定";
            }
        });
        showDialogFragment(frag);
    }
}
