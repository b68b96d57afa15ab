/*
 * A FrameLayout that registers itself with ExposureManager when constructed and can work out the
 * screen area it is shown in. That area is the screen rectangle of the nearest enclosing list or
 * scroll container, or the whole display otherwise. It is empty when the view sits on a ViewPager
 * page that is not current, which is checked by walking up the ancestors.
 */
package com.netease.cbg.tracker.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 用于曝光统计的容器，创建时注册到 {@link ExposureManager}。
 */
public class ExposureView extends FrameLayout {

    /**
     * When set through setmVisibleRect, this rectangle is returned as is and no computation runs.
     */
    private Rect visibleRect;

    public ExposureView(@NonNull Context context) {
        super(context);
        SystemClock.elapsedRealtime();
        registerExposure();
    }

    public ExposureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        SystemClock.elapsedRealtime();
        registerExposure();
    }

    public ExposureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SystemClock.elapsedRealtime();
        registerExposure();
    }


    private void registerExposure() {
        // Runs from every constructor, so each instance is registered once, whichever constructor
        // built it.
        ExposureManager.getInstance().register(this);
    }

    /**
     * 获取组件所在的可见区域
     */
    private Rect getVisibleRect() {
        if (null != visibleRect) {
            return visibleRect;
        }

        Rect rect = new Rect();
        View parent = (View) getParent();

        //如果自己本身处于不可见环境下，直接返回
        if (!isInVisibleHierarchy(this, getRootView())) {
            //意味着可见区域为空
            return rect;
        }

        while (null != parent) {
            // The first such container found going up wins, so for a RecyclerView inside a
            // ScrollView the RecyclerView's rectangle is returned.
            if (parent instanceof ListView || parent instanceof ScrollView
                    || parent instanceof RecyclerView || parent instanceof HorizontalScrollView) {
                return ExposureManager.getScreenRect(parent);
            }
            if (parent.getParent() == parent.getRootView()) {
                break;
            }
            parent = (View) parent.getParent();
        }

        // Without a container, the visible area is the full display, from (0, 0) to its pixel
        // width and height.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        rect.set(0, 0, metrics.widthPixels, metrics.heightPixels);

        return rect;
    }

    public void setmVisibleRect(Rect rect) {
        visibleRect = rect;
    }

    /**
     * 判断一个view是不是处于可见的viewPager页面里
     */
    private static boolean isInVisibleHierarchy(View view, View rootView) {
        // child always trails one level below parent, so at a ViewPager it is the pager's direct
        // child on the path to this view.
        View child = view;
        View parent = (View) child.getParent();

        while (null != parent) {
            if (parent instanceof ViewPager) {
                ViewPager viewPager = (ViewPager) parent;
                PagerAdapter adapter = viewPager.getAdapter();

                Fragment fragment = null;
                // Only fragment-backed adapters are checked; any other adapter leaves fragment
                // null and the walk continues past the pager.
                if (adapter instanceof FragmentPagerAdapter) {
                    fragment = ((FragmentPagerAdapter) adapter).getItem(viewPager.getCurrentItem());
                } else if (adapter instanceof FragmentStatePagerAdapter) {
                    fragment = ((FragmentStatePagerAdapter) adapter).getItem(viewPager.getCurrentItem());
                }

                if (null != fragment) {
                    if (null == fragment.getView()) {
                        return false;
                    } else {
                        // If the current page's fragment view is, or sits under, the pager's child
                        // on this path, this page is current, and the check repeats from the pager
                        // upward for any outer pagers.
                        if (isVisibleBetween(fragment.getView(), child, parent)) {
                            return isInVisibleHierarchy(parent, rootView);
                        } else {
                            return false;
                        }
                    }
                }
            }

            //暂时只针对普通view来做判断
            if (parent.getParent() != rootView && (parent.getParent() instanceof View)) {
                child = parent;
                parent = (View) parent.getParent();
                continue;
            }

            // Reaching a parent whose own parent is the root, or is not a View, ends the walk with
            // no hidden page found.
            break;
        }

        return true;
    }

    /**
     * 判断vp2是不是vp1本身或vp1在bound以下的祖先节点
     * @param vp1 起始节点
     * @param vp2 要查找的节点
     * @param bound 查找的边界，不计入结果
     */
    public static boolean isVisibleBetween(View vp1, View vp2, View bound) {
        //已经找到最顶层的，不判断其是否可见
        if (vp1 == bound) {
            return false;
        } else if (null == vp1) {
            //非bound节点，又找不到父节点，说明其不在bound下，是非法状态，判定为不可见
            return false;
        }

        // For fragment view F inside page container P inside pager V, isVisibleBetween(F, P, V)
        // steps through F, then P, and returns true; if the walk meets V first, it returns false.
        if (vp1 == vp2) {
            return true;
        }

        return isVisibleBetween((View) vp1.getParent(), vp2, bound);
    }

    /**
     * 设置全局曝光监听（当前为空实现）
     */
    public static void setGlobalExposureListener(ExposureListener listener) {
    }

    /**
     * 设置组件监听
     */
    public void setOnExposureListener(ExposureListener exposureListener) {

    }

    /**
     * 设置覆盖范围
     */
    public void setCoverArea(Rect rect) {

    }

    public interface ExposureListener {
    }
}
