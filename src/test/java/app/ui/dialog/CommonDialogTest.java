package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.sdk.IdRes;
import app.sdk.SdkCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private final List<Integer> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        SdkCore.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDialogShowsItsTextsAndItsButtonsCallBackAndDismiss() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("更新遇到点问题").setMessage("建议打开浏览器进行下载");
        builder.setPositiveButton("打开浏览器", (dialog, which) -> clicks.add(which));
        builder.setNegativeButton("取消", (dialog, which) -> clicks.add(which));
        CommonDialog dialog = (CommonDialog) builder.create();
        dialog.show();
        assertEquals("更新遇到点问题", dialog.titleView.getText().toString());
        assertEquals("建议打开浏览器进行下载", dialog.messageView.getText().toString());
        assertEquals("打开浏览器", dialog.confirmButton.getText().toString());
        assertEquals("取消", dialog.cancelButton.getText().toString());

        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void aDialogThatDoesNotDismissItselfStaysUntilItsListenerCloses() {
        // As UpgradeChecker builds its retry dialog: no negative button, the listener decides.
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitleText("抱歉，本次更新失败");
        builder.setMessageText("请重试");
        builder.setAutoDismissFlag(false);
        builder.setPositiveButton("立即更新", (dialog, which) -> clicks.add(which));
        CommonDialog dialog = new CommonDialog(activity, builder);
        dialog.show();
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(IdRes.line1).getVisibility());
        assertEquals("请重试", dialog.messageView.getText().toString());

        dialog.confirmButton.performClick();
        assertTrue(dialog.isShowing());
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void progressDialogAndAnchorPopupShowAndGo() {
        ProgressDialog2 progress = new ProgressDialog2(activity, "正在检查更新");
        progress.show();
        TextView tip = progress.findViewById(IdRes.tv_progress_tip);
        assertEquals("正在检查更新", tip.getText().toString());
        progress.setMessage("下载中");
        assertEquals("下载中", tip.getText().toString());
        progress.dismiss();
        assertFalse(progress.isShowing());

        View anchor = new View(activity);
        activity.setContentView(anchor);
        ShadowLooper.idleMainLooper();
        AnchorPopupWindow popup = new AnchorPopupWindow(activity, anchor);
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        popup.setContent(() -> first);
        popup.setContent(() -> second);
        popup.show();
        assertTrue(popup.isShowing());
        assertSame(second, ((android.view.ViewGroup) popup.getContentView()).getChildAt(0));
        assertEquals(1, ((android.view.ViewGroup) popup.getContentView()).getChildCount());
        popup.close();
        assertFalse(popup.isShowing());
    }
}
