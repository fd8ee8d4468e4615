/*
 * Lets the user draw freehand strokes into an offscreen bitmap that is copied to the screen on
 * each draw. Each finished stroke is stored with its width and colour on an undo list. undo
 * rebuilds the bitmap by replaying the remaining strokes, while redo draws the restored stroke on
 * top. The listener is told after each change whether undo and redo are available. The bitmap is
 * created on the first draw, freed by close and recreated by show, and touches draw through its
 * canvas, so that canvas must already exist.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dranebex.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.util.ViewUtils;

public class PaintDrawView extends View {

    public Bitmap paintBitmap;
    public Paint paint;
    public int paintSize;
    public int paintColor;
    public Path path;

    public Canvas canvas = null;
    public float lastX, lastY;
    public OnPaintDrawListener paintListener;

    /**
     * Strokes in drawing order, where the last entry is the next one to undo. redoStack holds
     * undone strokes with the newest last, and any new stroke clears it.
     */
    public List<Stroke> undoStack = new ArrayList<>();
    public List<Stroke> redoStack = new ArrayList<>();

    public PaintDrawView(Context context) {
        this(context, null);
    }

    public PaintDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PaintDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Allocates a blank bitmap at the measured size, replacing any previous one. With a zero size,
     * createBitmap throws and the exception is only printed, leaving the fields unchanged.
     */
    private void initCanvas() {
        try {
            paintBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(paintBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(ViewUtils.getColor(R.color.paintBrushBlack));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    public boolean closed = false;

    /**
     * Frees the bitmap and forgets all history. show recreates the drawing surface afterwards.
     */
    public void close() {
        if (paintBitmap != null && !paintBitmap.isRecycled()) {
            paintBitmap.recycle();
            paintBitmap = null;
        }
        undoStack.clear();
        redoStack.clear();
        closed = true;
    }

    public Bitmap getPaintBitmap() {
        return paintBitmap;
    }

    @Override
    public void onDraw(Canvas mCanvas) {
        super.onDraw(mCanvas);

        // The first draw only allocates the bitmap; nothing is copied to the screen until the next
        // draw.
        if (paintBitmap == null) {
            initCanvas();
        } else {
            mCanvas.drawBitmap(paintBitmap, 0, 0, null);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new Path object, so stored strokes never share a path.
                path = new Path();
                path.moveTo(touchX, touchY);
                lastX = touchX;
                lastY = touchY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The last point is the control point and the midpoint is the end point, which
                // smooths the curve. Going from (10,10) to a touch at (20,30), the segment ends at
                // (15,20). The whole path so far is drawn onto the bitmap again on each move.
                path.quadTo(lastX, lastY, (touchX + lastX) / 2f, (touchY + lastY) / 2f);
                canvas.drawPath(path, paint);
                lastX = touchX;
                lastY = touchY;
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canvas.drawPath(path, paint);
                // The stroke is recorded with the current paintSize and paintColor, so undo can
                // replay it with the same brush.
                undoStack.add(new Stroke(path, paintSize, paintColor));
                redoStack.clear();
                if (paintListener != null) {
                    paintListener.onHaveUndo(true);
                    paintListener.onHaveRedo(false);
                }
                postInvalidate();
                return false;

            default:
                break;

        }

        return result;
    }

    public void redo() {
        boolean haveRedo = !redoStack.isEmpty();
        if (!haveRedo) {
            if (paintListener != null) {
                paintListener.onHaveRedo(false);
            }
            return;
        }
        // The top redo stroke moves to the undo list and is drawn over the current bitmap; no
        // replay is needed because it becomes the newest stroke.
        undoStack.add(redoStack.get(redoStack.size() - 1));
        Stroke stroke = redoStack.get(redoStack.size() - 1);
        paint.setColor(stroke.color);
        paint.setStrokeWidth(stroke.width);
        // This path effect applies only to this draw and is removed right after, because
        // setPaintColor and setPaintSize do not touch it.
        paint.setPathEffect(new CornerPathEffect(stroke.width));
        canvas.drawPath(stroke.path, paint);
        paint.setPathEffect(null);
        redoStack.remove(redoStack.size() - 1);
        invalidate();

        // Restores the user's current brush after the stroke's own colour and width were used.
        setPaintColor(paintColor);
        setPaintSize(paintSize);

        if (paintListener != null) {
            boolean canUndo = undoStack.size() > 0;
            paintListener.onHaveUndo(canUndo);
            haveRedo = redoStack.size() > 0;
            paintListener.onHaveRedo(haveRedo);
        }
    }

    public void setContainerRect(RectF rect) {
        // The parent must accept FrameLayout.LayoutParams. The size comes from the rect, and the
        // four margins come from its left, top, right and bottom values.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) rect.width(), (int) rect.height());
        lp.setMargins((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        setLayoutParams(lp);
        requestLayout();
    }

    public void setOnPaintDrawListener(OnPaintDrawListener listener) {
        paintListener = listener;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        paintColor = color;
    }

    public void setPaintSize(int size) {
        paint.setStrokeWidth(size);
        paintSize = size;
    }

    public void show() {
        try {

            // Only acts after close: the bitmap is recreated at the current size if it was freed,
            // and a new canvas is bound to it.
            if (closed) {
                if (paintBitmap == null) {
                    paintBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(paintBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void undo() {
        boolean haveUndo = !undoStack.isEmpty();
        if (!haveUndo) {
            if (paintListener != null) {
                paintListener.onHaveUndo(false);
            }
            return;
        }
        // A new empty bitmap is allocated, then every remaining stroke is replayed with its stored
        // colour and width. Unlike redo, no corner effect is applied.
        initCanvas();
        if (undoStack.size() > 0) {

            redoStack.add(undoStack.get(undoStack.size() - 1));
            undoStack.remove(undoStack.size() - 1);
            // cloneStack refers to the same list as undoStack.
            List<Stroke> cloneStack = undoStack;
            for (Stroke stroke : cloneStack) {
                paint.setColor(stroke.color);
                paint.setStrokeWidth(stroke.width);
                canvas.drawPath(stroke.path, paint);
            }
            invalidate();

            setPaintColor(paintColor);
            setPaintSize(paintSize);

            if (paintListener != null) {
                boolean canUndo = undoStack.size() > 0;
                paintListener.onHaveUndo(canUndo);
                // haveUndo is reused here to hold the redo state that is reported next.
                haveUndo = redoStack.size() > 0;
                paintListener.onHaveRedo(haveUndo);
            }
        }
    }

    public interface OnPaintDrawListener {
        void onHaveUndo(boolean isHave);

        void onHaveRedo(boolean isHave);
    }

    /**
     * Record of one stroke: its path plus the brush width and colour at the time it was drawn.
     */
    class Stroke {
        public Path path;
        public int width;
        public int color;

        public Stroke(Path path, int width, int color) {
            this.path = path;
            this.width = width;
            this.color = color;
        }
    }

}
