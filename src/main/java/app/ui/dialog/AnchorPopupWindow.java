/*
 * A popup that shows one content view at a time below a fixed anchor view, inside a full-width
 * FrameLayout. Its background is transparent, it takes no focus, and touches outside it are not
 * delivered to it. setContent detaches the incoming view from any current parent before adding it,
 * because an Android view can have only one parent. show and hide catch and print any exception
 * from showAsDropDown or dismiss, so a call on a window that can no longer be shown does not
 * propagate. close is the same as hide.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.sdk.StyleRes;
import app.sdk.popup.ContentHolder;
import app.sdk.popup.PopupContent;

public class AnchorPopupWindow extends PopupWindow implements PopupContent {
    private View anchorView;

    private FrameLayout container;

    public AnchorPopupWindow(Context context, View anchorView) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        container = new FrameLayout(context);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setOutsideTouchable(false);
        setTouchable(true);
        setAnimationStyle(StyleRes.anim_pop_menu);
        this.anchorView = anchorView;

    }

    @Override
    public void clearContent(ContentHolder content) {
        container.removeAllViews();
    }

    @Override
    public void setContent(ContentHolder content) {
        container.removeAllViews();
        if(content.getView().getParent()!=null){
            ((ViewGroup)content.getView().getParent()).removeView(content.getView());
        }
        container.addView(content.getView(),new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Places the popup just below the anchor, aligned to its left edge.
            showAsDropDown(anchorView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        hide();
    }



}
