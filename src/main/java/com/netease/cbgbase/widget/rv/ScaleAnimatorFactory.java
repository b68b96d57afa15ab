/*
 * Makes a pair of animators that scale a view on both axes from a start scale up to 1; the caller
 * sets duration and interpolator and starts them.
 */
package com.netease.cbgbase.widget.rv;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorFactory {
    private final float startScale;

    public ScaleAnimatorFactory() {
        // The default start scale is 60% of full size.
        this(0.6f);
    }

    public ScaleAnimatorFactory(float startScale) {
        this.startScale = startScale;
    }

    /**
     * ObjectAnimator sets the properties through the view's setScaleX and setScaleY; both
     * animators target the same view.
     */
    public Animator[] createScaleAnimators(View view) {
        ObjectAnimator[] oas = new ObjectAnimator[2];

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1.0f);

        oas[0] = scaleX;
        oas[1] = scaleY;

        return oas;
    }
}
