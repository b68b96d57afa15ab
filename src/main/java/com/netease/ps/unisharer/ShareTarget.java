/*
 * One selectable share entry. It points at its Sharer and carries the content and, for system
 * targets, the matching activity; subclasses supply the key, label, order and launch. The setters
 * return the target so calls chain, as SystemSharer.buildTarget does.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * 分享任务
 */
public abstract class ShareTarget {

    /**
     * 优先级权重
     */
    public float weight;

    /**
     * Null when the target is built with the no-argument constructor.
     */
    protected Sharer sharer;

    protected ShareContent content;

    protected ResolveInfo resolveInfo;

    public ShareTarget() {

    }

    public ShareTarget setContent(ShareContent content) {
        this.content = content;

        return this;
    }

    public ShareTarget setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;

        return this;
    }

    public Sharer getSharer() {
        return this.sharer;
    }

    public abstract String getKey();

    public abstract String getLabel();

    public Drawable getIcon() {
        return null;
    };

    public abstract void launch();

    public ShareTarget(Sharer sharer) {
        this.sharer = sharer;
    }

    public abstract int getOrder();

    /**
     * 分享参数准备
     */
    public void prepare(Activity activity) { }

    public boolean isEnabled() { return true; }
}
