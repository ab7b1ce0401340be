/*
 * Builds and starts view animations of three kinds: TranslateAnimations that move a view by its
 * own height, slide-and-fade sets started directly on a view, and property animators that grow or
 * shrink a view's layout height while fading it. The slide helpers only change how the view is
 * drawn, not where it sits in the layout. The height helpers both go through createHeightAnimator,
 * which rewrites the view's LayoutParams on every frame. Hiding by height sets GONE only after the
 * animator ends.
 */
package com.tornero.peopledeputies.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    /**
     * 下滑动画
     *
     * @return
     */
    public static TranslateAnimation createSlideDownAnimation() {
        // RELATIVE_TO_SELF makes the values fractions of the view's own size. The Y move from 0 to
        // 1 slides the view down by its full height, so a 200px tall view ends 200px below where
        // it started.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * 上滑动画
     *
     * @return
     */
    public static TranslateAnimation createSlideUpAnimation() {
        // The move runs from 1 to 0, so the view starts one full height below its place and rises
        // into it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(500);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(500);
        return translateAnimation;
    }


    public static void showWithSlideAndFade(View view){

        // The view slides up from one height below while its alpha goes from 0 to 1, so it rises
        // into place as it appears.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        // Passing true makes the children share the set's interpolator. The set's setDuration of
        // 300 ms applies to both children, whatever durations they had.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(300);
        set.setStartOffset(0);
        view.startAnimation(set);
    }

    public static void hideWithSlideAndFade(View view ){
        // This mirrors the show animation: the view slides down one height while fading out. Its
        // visibility is not changed here, so what it shows after 300 ms is left to the caller.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(300);
        set.setStartOffset(0);
        view.startAnimation(set);
    }


    public static void showWithHeightExpand(View view, int height) {
        // The view is made visible first so that the height frames are laid out and drawn from
        // height 0.
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = createHeightAnimator(view, 0, height);
        set.start();
    }

    public static void hideWithHeightCollapse(final View view) {
        // The collapse starts from the height the view has now been laid out at. After it ends,
        // LayoutParams.height stays 0, so a later expand must be given the target height
        // explicitly.
        int originalHeight = view.getHeight();
        AnimatorSet set = createHeightAnimator(view, originalHeight, 0);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only when the animator ends, so the view keeps its place in the
                // layout while it shrinks.
                view.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /**
     * *  通过setLayoutParams(params)的方法动态改变layout 的height属性。
     * 通过animator.addUpdateListener()方法：监听在整个动画过程中所有的帧事件改变。动画每播放一帧，就会调用一次这个方法。
     * AnimatorSet实例是一组动画集合(AnimatorSet.play() + AnimatorSet.with())，不是单一动画。
     *
     * @param targetView
     * @param start
     * @param end
     * @return
     */
    public static AnimatorSet createHeightAnimator(final View targetView, int start, int end) {

        // Each frame writes the animated int into LayoutParams.height, and setLayoutParams makes
        // the parent lay the view out again. For example, 0 to 300 over 500 ms gives about 150 at
        // the halfway point with the default symmetric easing.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.height = value;
                targetView.setLayoutParams(layoutParams);
            }
        });
        ObjectAnimator alphaAnimator = null;
        // Growing (start < end) fades in from 0 to 1. Equal or shrinking values fade out from 1 to
        // 0.
        if (start < end) {
            alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0, 1.0f);
        } else {
            alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0);
        }
        alphaAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(alphaAnimator);
        // The set duration overrides both children, so the height change and the fade run together
        // for 500 ms.
        animatorSet.setDuration(500);
        return animatorSet;
    }
}
