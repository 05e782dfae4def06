/* Stand-in for the Spruce animation library's DefaultAnimations: see Spruce. */
package com.willowtreeapps.spruce.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class DefaultAnimations {

    /** Shrinks the view from a little above its size to its size. */
    public static Animator shrinkAnimator(View view, long duration) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f, 1f))
                .setDuration(duration);
    }
}
