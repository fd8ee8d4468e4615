/*
 * Keeps a bitmap and a target rectangle and draws the bitmap scaled into that rectangle. setFrame
 * replaces both, updateFrameRect moves only the rectangle, and each call asks for a redraw that
 * onDraw serves.
 */
package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a frame bitmap stretched over a rect of the view (the photo's area). A null bitmap shows
 * nothing.
 */
public class PhotoFrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap frameBitmap;
    private RectF frameRect;

    public PhotoFrameView(Context context) {
        this(context, null);
    }

    public PhotoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrame(Bitmap bitmap, RectF rect) {
        frameBitmap = bitmap;
        updateFrameRect(rect);
    }

    public void updateFrameRect(RectF rect) {
        // The rect is copied, so later changes to the caller's RectF do not move the frame until
        // updateFrameRect is called again.
        frameRect = rect == null ? null : new RectF(rect);
        invalidate();
    }

    public Bitmap getFrameBitmap() {
        return frameBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled bitmap is skipped, because drawing one throws.
        if (frameBitmap != null && !frameBitmap.isRecycled() && frameRect != null) {
            // A null source rect takes the whole bitmap, so it is stretched to the rectangle's
            // shape.
            canvas.drawBitmap(frameBitmap, null, frameRect, paint);
        }
    }
}
