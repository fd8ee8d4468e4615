/*
 * Lays every child out over the container rect, all measured exactly to its size and placed at its
 * top-left, and clips their drawing to it. Without a rect it lays out and draws as a plain
 * FrameLayout. The setter copies the rect, so a caller's later changes to theirs move nothing,
 * then asks for layout and a redraw.
 */
package com.dranebex.photoeditor.module.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the texts and stickers laid over a photo; they lie over the container rect, the photo's
 * place on screen, so their coordinates start at the photo's top-left, and show only inside it.
 */
public class OrnamentContainerLayout extends FrameLayout {
    private RectF containerRect;

    public OrnamentContainerLayout(Context context) {
        super(context);
    }

    public OrnamentContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the internal copy; changing it takes effect only at the next layout.
     */
    public RectF getContainerRect() {
        return containerRect;
    }

    public void setContainerRect(RectF containerRect) {
        this.containerRect = new RectF(containerRect);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (containerRect == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec((int) containerRect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) containerRect.height(), MeasureSpec.EXACTLY));
            // Edges are cut to whole pixels; a left of 12.7 lays children out from 12.
            child.layout((int) containerRect.left, (int) containerRect.top,
                    (int) containerRect.left + child.getMeasuredWidth(), (int) containerRect.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (containerRect == null) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        canvas.clipRect(containerRect);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
