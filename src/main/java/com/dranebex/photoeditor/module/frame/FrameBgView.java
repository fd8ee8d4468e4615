/*
 * Draws a frame background: a colour-filled rectangle with the source aspect ratio, centred in the
 * view, plus an optional bitmap that the user can pan, pinch-zoom and rotate. setSize fits the
 * source size into the view and records that fit as the base size. changeHorizationSize and
 * changeVerticalSize then scale one side of that base by a factor and recentre the rectangle.
 * setBgBitmap fits the bitmap to the view and resets its matrix, after which the gesture listeners
 * edit that matrix in place. Every change only updates fields and calls invalidate, and onDraw
 * reads the shared sizes, paddings, clip path and matrix.
 */
package com.dranebex.photoeditor.module.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.StickerView;

import app.frame.FrameEditFragmentHost;
import app.photo.editor.util.ViewUtils;
import lib.gesture.RotationGestureDetector;

public class FrameBgView extends View {

    /**
     * Size of the output that the frame represents; getSaveScaleX and getSaveScaleY divide it by
     * the shown size to map screen values back to it.
     */
    public int sourceWidth;
    public int sourceHeight;
    /**
     * The fit computed by setSize; the two change*Size methods multiply these values by their
     * factor, so a factor is relative to that fit and not to the current size.
     */
    public int baseWidth, baseHeight;
    public LayerBgListener layerBgListener;
    /**
     * Current on-screen frame size in pixels, centred in the view by bgPaddingLeft and
     * bgPaddingTop.
     */
    public int showWidth;
    public int showHeight;

    /**
     * Offset that centres the shown rectangle in the view; onDraw translates by it before it clips
     * and fills.
     */
    public int bgPaddingLeft;
    public int bgPaddingTop;
    /**
     * Offset that centres the fitted bitmap in the whole view, set by setBgBitmap. The bitmap is
     * drawn from the view origin plus this offset, independent of the frame rectangle.
     */
    public int bitmapPaddingLeft;
    public int bitmapPaddingTop;
    /**
     * Updated only when changeBgColor is called with z true, so it can lag behind bgColor.
     */
    public int changedBgColor = 0;
    public int bgColor = ViewUtils.getColor(R.color.white);
    /**
     * A value above zero makes onDraw fill a rounded rectangle instead of a square-cornered one.
     */
    public float cornerRadius = 0f;

    public float pivotX;
    public float pivotY;

    public Bitmap bgBitmap;
    /**
     * Rebuilt by each size method as the shown size over the source size on each axis.
     */
    public Matrix scaleMatrix = new Matrix();
    /**
     * Maps bitmap pixels to positions relative to the bitmap padding. setBgBitmap resets it to the
     * fit scale, and the gestures post-multiply onto it.
     */
    public Matrix bgBitmapMatrix = new Matrix();
    public Paint bgPaint = new Paint();
    public Paint bitmapPaint = new Paint();
    /**
     * The shown rectangle placed at the origin. onDraw clips with it after translating by the
     * background padding, so any bitmap content outside the frame is cut off.
     */
    public Path clipPath;
    public RectF rectClip;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public RotationGestureDetector rotateDetector;

    public FrameBgView(Context context) {
        this(context, null);
    }

    public FrameBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new
                PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
        rotateDetector = new RotationGestureDetector(new RotateListener());
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        clipPath = new Path();
    }

    public Bitmap getBgBitmap() {
        return this.bgBitmap;
    }

    public Matrix getBgBitmapMatrix() {
        return this.bgBitmapMatrix;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public int getBgPaddingLeft() {
        return this.bgPaddingLeft;
    }

    public int getBgPaddingTop() {
        return this.bgPaddingTop;
    }

    public Paint getBgPaint() {
        return this.bgPaint;
    }

    public int getBitmapPaddingLeft() {
        return this.bitmapPaddingLeft;
    }

    public int getBitmapPaddingTop() {
        return this.bitmapPaddingTop;
    }

    public int getChangedBgColor() {
        return this.changedBgColor;
    }

    /**
     * Built fresh in view coordinates, offset by the background padding, unlike the rectClip
     * field, which starts at the origin.
     */
    public RectF getRectClip() {
        return new RectF((float) this.bgPaddingLeft, (float) this.bgPaddingTop, (float) (this.bgPaddingLeft + this.showWidth), (float) (this.bgPaddingTop + this.showHeight));
    }

    /**
     * Factor from screen pixels to source pixels; for example, a source width of 2000 shown at 500
     * gives 4. This is float division, so while showWidth is zero it yields Infinity or NaN
     * instead of throwing.
     */
    public float getSaveScaleX() {
        return ((float) this.sourceWidth) / ((float) this.showWidth);
    }

    public float getSaveScaleY() {
        return ((float) this.sourceHeight) / ((float) this.showHeight);
    }

    public int getShowBgHeight() {
        return this.showHeight;
    }

    public int getShowBgWidth() {
        return this.showWidth;
    }

    /**
     * Unlike setBgBitmap, this keeps the current matrix and bitmap padding, so the new bitmap is
     * drawn with the transform the previous one had. A null or recycled bitmap clears it.
     */
    public void changeBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (this.bgBitmap == null || this.bgBitmap.isRecycled()) {
            this.bgBitmap = null;
            invalidate();
            Log.d("Frame Bg", "Frame bg invalidate == null");
            return;
        }
        invalidate();
        Log.d("Frame Bg", "Frame bg invalidate changeBgBitmap != null");
    }

    /**
     * The drawing colour always follows the new value; z only decides whether it is also recorded
     * in changedBgColor.
     */
    public void changeBgColor(int color, boolean z) {
        this.bgColor = color;
        this.bgPaint.setColor(this.bgColor);
        if (z) {
            this.changedBgColor = color;
        }
        invalidate();
        Log.d("Frame Bg", "Frame bg invalidate changeBgColor");
    }

    /**
     * The width becomes baseWidth times factorX while showHeight is kept, and both paddings are
     * recomputed. For example, a base of 800, a factor of 0.5 and a view width of 1000 give a
     * showWidth of 400 and a bgPaddingLeft of 300.
     */
    public void changeHorizationSize(float factorX) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float scaleY;
        if (viewWidth == 0 && viewHeight == 0) {
            return;
        }

        showWidth = (int) (baseWidth * factorX);
        bgPaddingTop = (viewHeight - showHeight) / 2;
        bgPaddingLeft = (viewWidth - showWidth) / 2;
        float scaleX = ((float) showWidth) / ((float) sourceWidth);
        scaleY = ((float) showHeight) / ((float) sourceHeight);
        scaleMatrix.reset();
        scaleMatrix.setScale(scaleX, scaleY);
        // rectClip starts at the origin because onDraw translates the canvas by the background
        // padding first.
        rectClip = new RectF(0f, 0f, (float) showWidth, (float) showHeight);

        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        clipPath.addRect(rectClip, Path.Direction.CW);
        invalidate();
        Log.d("Frame Bg", "Frame bg invalidate changeHorizationSize");
    }

    /**
     * Mirror of changeHorizationSize for the height: showHeight becomes baseHeight times factorY
     * and showWidth is kept, so the two factors act independently, both relative to the setSize
     * fit.
     */
    public void changeVerticalSize(float factorY) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float scaleX = 0f, scaleY = 0f;
        if (viewWidth == 0 && viewHeight == 0) {
            return;
        }
        showHeight = (int) ((float) baseHeight * factorY);
        bgPaddingTop = (viewHeight - showHeight) / 2;
        bgPaddingLeft = (viewWidth - showWidth) / 2;
        scaleX = (float) showWidth / (float) sourceWidth;
        scaleY = (float) showHeight / (float) sourceHeight;
        scaleMatrix.reset();
        scaleMatrix.setScale(scaleX, scaleY);
        rectClip = new RectF(0f, 0f, (float) showWidth, (float) showHeight);
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        clipPath.addRect(rectClip, Path.Direction.CW);
        invalidate();
        Log.d("Frame Bg", "Frame bg invalidate changeVerticalSize");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer save lets restoreToCount undo both translations and the clip in one step at
        // the end.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.translate((float) bgPaddingLeft, (float) bgPaddingTop);
        canvas.clipPath(clipPath);
        // rectClip stays null until a size method runs on a laid-out view, so nothing is drawn
        // before that.
        if (rectClip == null) {
            canvas.restoreToCount(count);
            return;
        }
        if (cornerRadius > 0f) {
            canvas.drawRoundRect(rectClip, cornerRadius, cornerRadius, bgPaint);
        } else {
            canvas.drawRect(rectClip, bgPaint);
        }
        if (bgBitmap != null) {
            // Swaps the background padding for the bitmap padding. The clip set earlier does not
            // move with the translation, so the bitmap still shows only inside the frame
            // rectangle.
            canvas.translate((float) (-bgPaddingLeft), (float) (-bgPaddingTop));
            canvas.translate((float) bitmapPaddingLeft, (float) bitmapPaddingTop);
            canvas.drawBitmap(bgBitmap, bgBitmapMatrix, bitmapPaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The midpoint of the first two pointers is stored before the detectors run, so scale and
        // rotation pivot around the current finger centre. It is kept in the bitmap's space, which
        // onDraw moves by the bitmap padding.
        if (event.getPointerCount() > 1) {
            pivotX = (event.getX(0) + event.getX(1)) / 2f - bitmapPaddingLeft;
            pivotY = (event.getY(0) + event.getY(1)) / 2f - bitmapPaddingTop;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        this.rotateDetector.onTouchEvent(event);

        // getAction is compared unmasked, so this matches only the first finger going down, not
        // later pointers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (layerBgListener != null) {
                // Touching the background ends editing of the stickers and layers above it
                FrameEditView frameEditView = ((FrameEditView.EditLayerListener) layerBgListener).frameEditView;
                FrameEditView.OnFrameEditListener frameEditListener = frameEditView.onFrameEditListener;
                if (frameEditListener != null) {
                    FrameEditFragmentHost host = (FrameEditFragmentHost) frameEditListener;
                    host.activity.hideCurrentPanel();
                    host.activity.hideAdjustSticker();
                }
                StickerView stickerView = frameEditView.currentStickerView;
                if (stickerView != null) {
                    stickerView.setInEdit(false);
                }
                if (frameEditView.currentTextView != null) {
                    frameEditView.currentTextView.setEditSelected(false);
                }
            }
        }
        // Consuming every event, including the down event, keeps the move and up events flowing to
        // the detectors.
        return true;
    }

    /**
     * Fits the bitmap inside the view while keeping its aspect ratio, centres it through the
     * bitmap padding and resets the matrix to that uniform scale, which discards earlier pan, zoom
     * and rotation. For example, a 1000x800 view and a 2000x1000 bitmap give calHeight 500, a
     * scale of 0.5, bitmapPaddingTop 150 and bitmapPaddingLeft 0. Before layout the width is 0, so
     * the scale is 0.
     */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (this.bgBitmap == null || this.bgBitmap.isRecycled()) {
            this.bgBitmap = null;
            invalidate();
            Log.d("Frame Bg", "Frame bg invalidate == null");
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = this.bgBitmap.getHeight();
        int calWidth = width;
        int calHeight = width * bitmapHeight / bitmapWidth;
        // The bitmap is too tall at full width, so it is fitted to the height instead. For
        // example, a 1000x800 view and a 1000x2000 bitmap give calHeight 2000, so calWidth becomes
        // 800*1000/2000 = 400.
        if (calHeight > height) {
            calWidth = height * bitmapWidth / bitmapHeight;
            calHeight = height;
        }
        this.bitmapPaddingTop = (height - calHeight) / 2;
        this.bitmapPaddingLeft = (width - calWidth) / 2;
        Log.d("Frame bg", "Frame bg bitmap padding left " + this.bitmapPaddingLeft);
        Log.d("Frame bg", "Frame bg bitmap padding top " + this.bitmapPaddingTop);
        float scaleXY = ((float) calWidth) / ((float) bitmapWidth);
        this.bgBitmapMatrix.reset();
        this.bgBitmapMatrix.setScale(scaleXY, scaleXY);
        invalidate();
        Log.d("Frame Bg", "Frame bg invalidate != null");
    }

    public void setOnLayerBgListener(LayerBgListener listener) {
        this.layerBgListener = listener;
    }

    /**
     * Stores the source size even when it returns early, then fits that aspect ratio into the
     * view: full width first, then full height if the result would be too tall. For example, a
     * 1080x1500 view and a 3000x2000 source give 1080x720, with paddings of 390 top and 0 left.
     */
    public void setSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout nothing beyond the source size is set, so callers must call this again
        // once the view has a size.
        if (viewWidth == 0 && viewHeight == 0) {
            return;
        }
        showWidth = viewWidth;
        showHeight = (showWidth * sourceHeight) / sourceWidth;
        if (showHeight > viewHeight) {
            showHeight = viewHeight;
            showWidth = (showHeight * sourceWidth) / sourceHeight;
        }
        // The base size is set only here, so later factor changes are measured from this fit.
        baseWidth = showWidth;
        baseHeight = showHeight;
        bgPaddingTop = (viewHeight - showHeight) / 2;
        bgPaddingLeft = (viewWidth - showWidth) / 2;
        Log.d("Frame Bg View", "set size width " + width + ", height " + height + ", show width " + showWidth + ", show height " + showHeight);
        float scaleX = ((float) showWidth) / ((float) sourceWidth);
        float scaleY = ((float) showHeight) / ((float) sourceHeight);
        scaleMatrix.reset();
        scaleMatrix.setScale(scaleX, scaleY);
        rectClip = new RectF(0f, 0f, (float) showWidth, (float) showHeight);

        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        clipPath.addRect(rectClip, Path.Direction.CW);
        invalidate();
        Log.d("Frame Bg", "Frame bg invalidate setSize");
    }

    /**
     * Declares no methods; onTouchEvent casts it to FrameEditView.EditLayerListener to reach the
     * edit view.
     */
    public interface LayerBgListener {
    }

    /**
     * Pinch zoom changes only the bitmap matrix; the frame rectangle keeps its size.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (bgBitmap != null) {
                // postScale acts on the already transformed bitmap, so zoom is applied around the
                // finger midpoint.
                bgBitmapMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), pivotX, pivotY);
                invalidate();
                Log.d("Frame Bg", "Frame bg invalidate onScale");
            }
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (bgBitmap != null) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to make the bitmap follow the finger.
                bgBitmapMatrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                Log.d("Frame Bg", "Frame bg invalidate onScroll");
            }
            return true;
        }
    }

    private class RotateListener extends RotationGestureDetector.SimpleOnRotationListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotationDetector) {
            if (bgBitmap != null) {
                // Post-rotating by the detector's rotationDegrees around the finger midpoint
                // combines with the earlier pan and zoom instead of replacing them.
                bgBitmapMatrix.postRotate(rotationDetector.rotationDegrees, pivotX, pivotY);
                invalidate();
                Log.d("Frame Bg", "Frame bg invalidate onRotation");
            }
            return true;
        }
    }
}
