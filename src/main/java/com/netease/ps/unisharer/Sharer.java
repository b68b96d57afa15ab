/*
 * Base for one share channel. A subclass decides which system activities it claims through accepts
 * and builds a target for given content. It creates its target once, and getTarget caches that
 * target for the sharer's lifetime. The other hooks are empty by default, for subclasses to
 * override.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * 分享渠道基类
 */
public abstract class Sharer {

    protected Context context;

    protected String name;

    private ShareTarget cachedTarget;

    protected abstract ShareTarget createTarget();

    public abstract boolean accepts(ResolveInfo resolveInfo);

    public abstract ShareTarget buildTarget(ShareContent content, ResolveInfo resolveInfo);

    /**
     * Lazy and unsynchronized. Every later call returns the same object, so reconfiguring it
     * affects every holder.
     */
    public final ShareTarget getTarget() {
        if (cachedTarget == null) {
            cachedTarget = createTarget();
        }
        return cachedTarget;
    }

    public Sharer(Context context) {
        this.context = context;
    }

    public Sharer(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    protected void onCleanup() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onContentChanged(ShareContent content) {

    }

    public void onActivityIntent(Activity activity, Intent intent) {

    }
}
