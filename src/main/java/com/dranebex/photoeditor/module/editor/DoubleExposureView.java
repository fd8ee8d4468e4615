/*
 * Draws the double exposure preview. The base bitmap is fitted and centred in the view, and the
 * blend bitmap is drawn over it with the chosen Xfermode and paint alpha, clipped to the base's
 * rectangle. The blend bitmap can be dragged, pinched and rotated, and each gesture updates
 * srcMatrix around a pivot between two fingers. Fitting needs a laid-out view, so while the size
 * is zero the setters only store the bitmap, and changeLayout re-fits both once the size changes.
 * saveBitmap repeats the drawing offscreen and scales the base area back to the base bitmap's own
 * pixel size.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.editor.BlendModes;
import lib.gesture.RotationGestureDetector;

/**
 * 双重曝光
 */
public class DoubleExposureView extends View {
    public Bitmap dstBitmap, srcBitmap;
    /**
     * These offsets centre each fitted bitmap in the view. onDraw translates by them before
     * applying the matching matrix.
     */
    public int dstOffsetX, dstOffsetY, srcOffsetX, srcOffsetY;
    /**
     * the last known width of view
     */
    public int viewWidth = 0;
    /**
     * the last known height of view
     */
    public int viewHeight = 0;

    /**
     * dstMatrix only scales the base to its fitted size. srcMatrix starts as a fit scale and then
     * gathers every drag, pinch and rotation.
     */
    public Matrix dstMatrix = new Matrix();
    public Matrix srcMatrix = new Matrix();
    /**
     * Fitted size of the base in view pixels; onDraw clips to it, and saveBitmap scales it back to
     * full size.
     */
    public int dstWidth, dstHeight;
    public RectF clipRect;
    public float scale = 1;

    /**
     * 混合模式
     */
    public Xfermode xfermode = null;
    /**
     * 画笔
     */
    public Paint paint;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public RotationGestureDetector rotateDetector;
    /**
     * Midpoint of the first two pointers, in the frame srcMatrix works in, which is view
     * coordinates minus the blend bitmap's offset.
     */
    public float pivotX, pivotY;

    public DoubleExposureView(Context context) {
        super(context);
        initDetectors();
    }

    public DoubleExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors();
    }

    public DoubleExposureView(Context context, int width, int height) {
        super(context);
        initDetectors();
    }

    private void initDetectors() {
        paint = new Paint();
        paint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener(), null, true);
        rotateDetector = new RotationGestureDetector(new RotateListener());
    }

    public void chaneMode(Xfermode mode) {
        xfermode = mode;
        invalidate();
    }

    /**
     * Re-fits both bitmaps when the view size has changed.
     */
    public void changeLayout() {
        int width = getWidth();
        int height = getHeight();
        // An unchanged size returns early. Otherwise the re-fit resets both matrices, so gestures
        // applied so far are lost, and setSrcBitmap also resets the blend mode to the first entry.
        if (viewWidth == width && viewHeight == height) {
            return;
        }
        viewWidth = width;
        viewHeight = height;
        setDstBitmap(dstBitmap);
        setSrcBitmap(srcBitmap);
    }

    /**
     * @param opacity exposure image opacity 0-100
     */
    public void changeOpacity(int opacity) {
        if (paint != null) {
            // Maps 0..100 to an alpha of 65..225, so the blend image never fully vanishes. For
            // example, 50 gives 50*160/100 + 65 = 145, using integer division.
            paint.setAlpha((opacity * 160 / 100) + 65);
            invalidate();
        }
    }

    public void closeExposure() {
        dstBitmap = null;
        srcBitmap = null;
        invalidate();
    }

    public boolean isExposure() {
        return srcBitmap != null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (dstBitmap == null) {
            return;
        }
        // The offscreen layer makes the Xfermode blend only with the base drawn in this layer, not
        // with whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.translate(dstOffsetX, dstOffsetY);
        canvas.drawBitmap(dstBitmap, dstMatrix, null);

        clipRect = new RectF(0, 0, dstWidth, dstHeight);
        // The clip is fixed in view space when it is set, so the translations below move the blend
        // image but not the clip. The blend image can only show inside the base's rectangle.
        canvas.clipRect(clipRect);

        if (srcBitmap != null) {
            // Undoing the base offset and then applying the blend offset puts srcMatrix back in
            // its own frame.
            canvas.translate(-dstOffsetX, -dstOffsetY);
            canvas.translate(srcOffsetX, srcOffsetY);

            // Without a mode, the blend image is drawn without the paint, so the alpha from
            // changeOpacity is not applied either.
            if (xfermode != null) {
                paint.setXfermode(xfermode);
                canvas.drawBitmap(srcBitmap, srcMatrix, paint);
            } else {
                canvas.drawBitmap(srcBitmap, srcMatrix, null);
            }
        }
        canvas.restoreToCount(layer);
    }

    public void setDstBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the current base is kept; closeExposure clears the fields
        // directly instead.
        if (bitmap == null) {
            return;
        }
        dstBitmap = bitmap;

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Before layout the size is zero. The bitmap is kept, and changeLayout fits it later.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        int srcPicWidth = dstBitmap.getWidth();
        int srcPicHeight = dstBitmap.getHeight();

        dstWidth = viewWidth;
        // Fits to the width first, then to the height if the result is too tall. For a 1080x1920
        // view and a 4000x3000 bitmap, the width is 1080 and the height is 1080*3000/4000 = 810.
        // The offsets are 0 and (1920-810)/2 = 555.
        dstHeight = dstWidth * srcPicHeight / srcPicWidth;
        if (dstHeight > viewHeight) {
            dstHeight = viewHeight;
            dstWidth = dstHeight * srcPicWidth / srcPicHeight;
        }

        dstOffsetX = (viewWidth - dstWidth) / 2;
        dstOffsetY = (viewHeight - dstHeight) / 2;

        dstMatrix.reset();
        dstMatrix.setScale((float) dstWidth / (float) srcPicWidth, (float) dstHeight / (float) srcPicHeight);
        invalidate();
    }

    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        srcBitmap = bitmap;

        // Each new blend image starts with the first blend mode, which matches index 0 in the
        // panel list.
        xfermode = BlendModes.blendModes[0];

        viewWidth = getWidth();
        viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        int srcPicWidth = srcBitmap.getWidth();
        int srcPicHeight = srcBitmap.getHeight();

        int wictureWidth = viewWidth;
        int pictureHeight = wictureWidth * srcPicHeight / srcPicWidth;
        if (pictureHeight > viewHeight) {
            pictureHeight = viewHeight;
            wictureWidth = pictureHeight * srcPicWidth / srcPicHeight;
        }

        srcOffsetX = (viewWidth - wictureWidth) / 2;
        srcOffsetY = (viewHeight - pictureHeight) / 2;

        // A single uniform scale taken from the width keeps the aspect ratio; gestures are later
        // post-concatenated onto it.
        scale = (float) wictureWidth / (float) srcPicWidth;
        srcMatrix.reset();
        srcMatrix.setScale(scale, scale);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The pivot is only refreshed when two or more pointers are down; single-finger events
        // keep the last one.
        if (event.getPointerCount() > 1) {
            pivotX = (event.getX(0) + event.getX(1)) / 2f - srcOffsetX;
            pivotY = (event.getY(0) + event.getY(1)) / 2f - srcOffsetY;
        }

        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        return true;
    }

    private class RotateListener extends RotationGestureDetector.SimpleOnRotationListener {
        @Override
        public boolean onRotation(RotationGestureDetector rotateDetector) {
            srcMatrix.postRotate(rotateDetector.rotationDegrees, pivotX, pivotY);
            invalidate();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            // Scroll distances are the old position minus the new one, so they are negated to move
            // the image with the finger.
            srcMatrix.postTranslate(-x, -y);
            invalidate();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            srcMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), pivotX, pivotY);
            invalidate();
            return true;
        }
    }

    /**
     * Renders the blended image at the size of the destination bitmap.
     *
     * @return the blended image
     */
    public Bitmap saveBitmap() {
        // The first pass draws exactly as onDraw does, into a bitmap the size of the view. It
        // needs dstBitmap to be set and the view to be laid out.
        Bitmap tmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(tmpBitmap);
        int layer = tmpCanvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        tmpCanvas.translate(dstOffsetX, dstOffsetY);
        tmpCanvas.drawBitmap(dstBitmap, dstMatrix, null);

        clipRect = new RectF(0, 0, dstWidth, dstHeight);
        tmpCanvas.clipRect(clipRect);

        if (srcBitmap != null) {
            tmpCanvas.translate(-dstOffsetX, -dstOffsetY);
            tmpCanvas.translate(srcOffsetX, srcOffsetY);

            if (xfermode != null) {
                paint.setXfermode(xfermode);
                tmpCanvas.drawBitmap(srcBitmap, srcMatrix, paint);
            } else {
                tmpCanvas.drawBitmap(srcBitmap, srcMatrix, null);
            }
        }
        tmpCanvas.restoreToCount(layer);


        int imageWidth = dstBitmap.getWidth();
        int imageHeight = dstBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The second pass crops the base rectangle and scales it up to the base bitmap's size.
        // With the 4000x3000 base fitted to 1080x810 at offset (0, 555), both scales are about
        // 3.7. Shifting by -(555*3.7) brings the rectangle's top to the top of the result.
        float scaleX = imageWidth / (float) dstWidth;
        float scaleY = imageHeight / (float) dstHeight;
        canvas.translate(-(dstOffsetX * scaleX), -(dstOffsetY * scaleY));
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(tmpBitmap, matrix, null);
        // The view-sized copy is only needed for this pass and is freed here.
        tmpBitmap.recycle();
        return result;
    }

}
