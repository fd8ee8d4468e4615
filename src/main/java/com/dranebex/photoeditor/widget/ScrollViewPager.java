/*
 * Blocks user swipes while canScroll is false by refusing both interception and touch handling, so
 * touches reach the child pages instead. setCurrentItem still changes pages. setCanScrool can
 * switch this at any time.
 */
package com.dranebex.photoeditor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that follows swipes only once setCanScrool(true) is called; until then its pages
 * change only through setCurrentItem.
 */
public class ScrollViewPager extends ViewPager {
    private boolean canScroll = false;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrool(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When canScroll is false the superclass is not called at all, so it keeps no drag state
        // from that event.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the event fall through to the parent.
        return canScroll && super.onTouchEvent(ev);
    }
}
