/*
 * Keeps a crop rect in view coordinates, fits it with fitCropRect on a changed layout or a new
 * ratio, and reports it through the listener. GestureCropImageView fits its own rect with the same
 * method. In freestyle mode 1 a touch near an edge or corner grabs it; moves then reshape the rect
 * within the view and above a minimum size, and the result is reported on lift. Drawing dims the
 * outside, adds thirds lines if enabled and strokes the frame on top.
 */
package com.dranebex.photoeditor.module.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.R;

import app.crop.core.callback.OverlayViewChangeListener;

/**
 * The crop frame drawn over the photo: it dims what lies outside the crop rect and, in freestyle
 * mode 1, lets the user drag the rect's corners and edges. Touches elsewhere fall through to the
 * photo below.
 */
public class OverlayView extends View {
    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24dp: the grab distance for edges, the inset of a fitted rect and half the smallest allowed
     * side.
     */
    private final float touchRange;
    private float targetAspectRatio;
    private int freestyleCropMode;
    private int dimmedColor = 0x8C000000;
    private boolean showGrid = true;
    /**
     * Chosen on ACTION_DOWN; a corner sets one flag on each axis.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private OverlayViewChangeListener overlayViewChangeListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRange = 24 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        gridPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gridPaint.setColor(0x80FFFFFF);
    }

    public void processStyledAttributes(TypedArray a) {
        // Each attribute falls back to the value already set.
        dimmedColor = a.getColor(R.styleable.ucrop_UCropView_ucrop_dimmed_color, dimmedColor);
        framePaint.setColor(a.getColor(R.styleable.ucrop_UCropView_ucrop_frame_color, framePaint.getColor()));
        showGrid = a.getBoolean(R.styleable.ucrop_UCropView_ucrop_show_grid, showGrid);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        overlayViewChangeListener = listener;
    }

    /**
     * 1 lets the user drag the rect freely; 0 keeps it where the ratio puts it.
     */
    public void setFreestyleCropMode(int mode) {
        freestyleCropMode = mode;
    }

    /**
     * Fits the largest rect of this ratio into the view and reports it.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On layout the rect is fitted only when a positive ratio is set.
        if (changed && targetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        cropRect.set(fitCropRect(targetAspectRatio, getWidth(), getHeight(), touchRange));
        if (overlayViewChangeListener != null) {
            overlayViewChangeListener.onCropRectUpdated(new RectF(cropRect));
        }
        invalidate();
    }

    /**
     * The largest rect of this width-to-height ratio centred in a view of this size, margin in from
     * its sides.
     */
    static RectF fitCropRect(float ratio, int width, int height, float margin) {
        // Example: view 1080x1500, margin 60 and ratio 1 give w 960 and h 1380. The space is
        // taller than the ratio, so h becomes 960 and the rect is (60, 270, 1020, 1230).
        float w = width - 2 * margin;
        float h = height - 2 * margin;
        if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining lets touches reach the photo below when not in freestyle mode or before a rect
        // exists.
        if (freestyleCropMode != 1 || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A grab needs the touch within touchRange of the rect's span on the other axis.
                // Left wins over right and top over bottom when a narrow rect puts both in range.
                boolean alongX = x > cropRect.left - touchRange && x < cropRect.right + touchRange;
                boolean alongY = y > cropRect.top - touchRange && y < cropRect.bottom + touchRange;
                dragLeft = alongY && Math.abs(x - cropRect.left) < touchRange;
                dragRight = alongY && !dragLeft && Math.abs(x - cropRect.right) < touchRange;
                dragTop = alongX && Math.abs(y - cropRect.top) < touchRange;
                dragBottom = alongX && !dragTop && Math.abs(y - cropRect.bottom) < touchRange;
                // With no edge hit, ACTION_DOWN is declined, so the photo gets the whole gesture.
                return dragLeft || dragRight || dragTop || dragBottom;
            case MotionEvent.ACTION_MOVE:
                // Each edge stays inside the view and at least 2 * touchRange from its opposite.
                // Example: with right at 500 and touchRange 60, left can go no further than 380.
                float min = 2 * touchRange;
                if (dragLeft) {
                    cropRect.left = Math.max(0, Math.min(x, cropRect.right - min));
                } else if (dragRight) {
                    cropRect.right = Math.min(getWidth(), Math.max(x, cropRect.left + min));
                }
                if (dragTop) {
                    cropRect.top = Math.max(0, Math.min(y, cropRect.bottom - min));
                } else if (dragBottom) {
                    cropRect.bottom = Math.min(getHeight(), Math.max(y, cropRect.top + min));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears the rect only on lift or cancel, not on every move.
                if (overlayViewChangeListener != null) {
                    overlayViewChangeListener.onCropRectUpdated(new RectF(cropRect));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropRect.isEmpty()) {
            return;
        }
        canvas.save();
        // Only the area outside the rect is dimmed, leaving the photo inside at full strength.
        canvas.clipOutRect(cropRect);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showGrid) {
            // i = 1 and 2 draw lines at one and two thirds of the rect on each axis.
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
        }
        canvas.drawRect(cropRect, framePaint);
    }
}
