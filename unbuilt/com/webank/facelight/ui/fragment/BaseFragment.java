/*
 * Provides a shared fragment shell: onCreateView inflates a base layout, keeps its content
 * container and title bar, then calls the subclass's initView, where inflateContent, findView and
 * findClickableView can be used because their fields are set by then.
 */
package com.webank.facelight.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.bririlin.resources.LayoutRes2;
import app.bririlin.resources.OcrResultDispatcher;
import com.webank.facelight.ui.component.TitleBar;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private LinearLayout contentLayout;
    private LayoutInflater layoutInflater;
    private TitleBar titleBar;

    /**
     * Looks only inside the content container; the unchecked cast lets a wrong T surface as
     * ClassCastException at the caller.
     */
    public <T> T findView(int id) {
        return (T) contentLayout.findViewById(id);
    }

    public <T extends View> T findClickableView(int id) {
        final T view = findView(id);
        view.setOnClickListener(this);
        return view;
    }

    public View inflateContent(int layoutResId) {
        // No parent is passed, so match-parent params are set by hand before adding.
        final View inflate = layoutInflater.inflate(layoutResId, null);
        inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(inflate);
        // Returns the container, not the inflated view.
        return contentLayout;
    }

    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        final View view = inflater.inflate(LayoutRes2.wbcf_base_fragment_layout, container, false);
        contentLayout = view.findViewById(OcrResultDispatcher.wbcf_contain);
        // Found through findView, so the title bar must sit inside the content container;
        // otherwise it is null and hideTitleBar throws.
        titleBar = findView(OcrResultDispatcher.wbcf_title_bar);
        initView();
        return view;
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

}
