package com.dranebex.photoeditor.module.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the texts and stickers laid over a photo; they show only inside the container rect, the
 * photo's place on screen.
 */
public class OrnamentContainerLayout extends FrameLayout {
    private RectF containerRect;

    public OrnamentContainerLayout(Context context) {
        super(context);
    }

    public OrnamentContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectF getContainerRect() {
        return containerRect;
    }

    public void setContainerRect(RectF containerRect) {
        this.containerRect = new RectF(containerRect);
        invalidate();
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
