/*
 * Slides the vertical panel down by its height less its first child's height, so that child stays
 * visible, and back up again. toggle flips the expand flag and animates progress from its current
 * value toward 0 (shown) or 1 (slid down). Each animation frame turns progress into a translationY
 * and reports it to the listener. expand only toggles when the panel is collapsed.
 */
package com.dranebex.photoeditor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A bottom panel that slides down until only its first child (its handle bar) shows, and back up.
 * The listener follows the slide: progress 0 is expanded, 1 collapsed.
 */
public class BottomScroolLayout extends LinearLayout {

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    private OnProgressListener onProgressListener;
    /**
     * Flipped at the start of toggle, so it names the state being animated to, not the one on
     * screen in the middle of a slide.
     */
    private boolean expand = true;
    /**
     * The last animated value, used as the start of the next animation, so a toggle in the middle
     * of a slide reverses from where the panel is.
     */
    private float progress;

    public BottomScroolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return expand;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public void expand() {
        if (!expand) {
            toggle();
        }
    }

    public void toggle() {
        expand = !expand;
        ValueAnimator animator = ValueAnimator.ofFloat(progress, expand ? 0f : 1f).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Recomputed on every frame, so a height change during a slide is followed.
                // Example: a 600 px panel with an 80 px first child gives hidden 520, and progress
                // 0.5 moves it down 260 px. With no children the whole height hides.
                int hidden = getHeight() - (getChildCount() > 0 ? getChildAt(0).getHeight() : 0);
                setTranslationY(progress * hidden);
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
        animator.start();
    }
}
