/*
 * Stand-in for the Spruce animation library, which no registry here serves: it plays a copy of each
 * given animator on each child of the view group, the children staggered by the sort's delay.
 */
package com.willowtreeapps.spruce;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.ViewGroup;

import com.willowtreeapps.spruce.sort.DefaultSort;

import java.util.ArrayList;
import java.util.List;

public class Spruce {

    public static class SpruceBuilder {

        private final ViewGroup viewGroup;
        private DefaultSort sort;
        private Animator[] animators;

        public SpruceBuilder(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        public SpruceBuilder sortWith(DefaultSort sort) {
            this.sort = sort;
            return this;
        }

        public SpruceBuilder animateWith(Animator... animators) {
            this.animators = animators;
            return this;
        }

        /** Returns the running animation of all the children. */
        public Animator start() {
            List<Animator> played = new ArrayList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                for (Animator animator : animators) {
                    Animator copy = animator.clone();
                    copy.setTarget(viewGroup.getChildAt(i));
                    copy.setStartDelay(i * sort.getInterObjectDelay());
                    played.add(copy);
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(played);
            set.start();
            return set;
        }
    }
}
