/*
 * Draws one bitmap through a Matrix and edits that matrix from touches. setBitmap resets the
 * matrix to a centred fit in the picture area. On ACTION_DOWN the view picks a mode by hit-testing
 * the three corner handles (only in edit mode) and then the sticker itself; ACTION_MOVE then
 * either translates the matrix or scales and rotates it about the sticker's centre. mapCorners
 * refreshes the shared corners array before drawing and before hit-testing.
 */
package com.dranebex.photoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.R;

/**
 * One sticker over a picture. Drag it to move it; in edit mode drag the bottom-right handle to
 * scale and rotate it, tap the top-left handle to delete it and the top-right one to bring it to
 * the top. Touches outside the sticker pass on to the views below. Savers draw getmBitmap() with
 * getBitmapMatrix() and getDrawPaint(), in this view's coordinates.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Touch modes, set on ACTION_DOWN and cleared on UP or CANCEL; with NONE, stray events of the
     * gesture go unclaimed.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE_ROTATE = 2;

    private final int areaWidth;
    private final int areaHeight;
    /**
     * The one transform from bitmap pixels to view coordinates. getBitmapMatrix returns this same
     * object, so a caller that changes it moves the sticker too.
     */
    private final Matrix matrix = new Matrix();
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap scaleIcon;
    private final Bitmap topIcon;
    /**
     * The sticker's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] corners = new float[8];
    private Bitmap mBitmap;
    private OperationListener operationListener;
    private boolean inEdit;
    /**
     * Opacity in percent, kept beside drawPaint's 0 to 255 alpha so it can be read back, for
     * example by a slider.
     */
    private int alphaProgress = 100;
    private int touchMode = NONE;
    private float lastX;
    private float lastY;

    /**
     * areaWidth and areaHeight are the picture's size on screen; a new sticker starts in its middle.
     */
    public StickerView(Context context, int areaWidth, int areaHeight) {
        super(context);
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_scale);
        topIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_top);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    /**
     * The sticker starts at most half the area's shorter side wide or high.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        matrix.reset();
        // With a zero-sized area the bitmap stays at its own size in the top-left corner.
        if (areaWidth > 0 && areaHeight > 0) {
            // Example: a 1080x720 area and a 1000x500 bitmap give min(1, 360/1000) = 0.36, a
            // 360x180 sticker placed at (360, 270). Bitmaps smaller than the limit are never
            // enlarged.
            float scale = Math.min(1f, Math.min(areaWidth, areaHeight) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postTranslate((areaWidth - bitmap.getWidth() * scale) / 2f, (areaHeight - bitmap.getHeight() * scale) / 2f);
        }
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * progress is the opacity in percent.
     */
    public void changeAlpha(int progress) {
        alphaProgress = progress;
        // Example: 50 percent becomes alpha 127, because of integer division.
        drawPaint.setAlpha(progress * 255 / 100);
        invalidate();
    }

    public int getAlphaProgress() {
        return alphaProgress;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public Matrix getBitmapMatrix() {
        return matrix;
    }

    public Paint getDrawPaint() {
        return drawPaint;
    }

    public void destroySticker() {
        // After recycling, onDraw and onTouchEvent skip this view, since both check isRecycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, drawPaint);
        if (inEdit) {
            // Remapped here because the matrix may have changed since the corners were last
            // computed.
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last corner back to the first, which closes the outline.
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            // The handle index is the corner number: 0 is top-left (delete), 1 top-right (to
            // front), 2 bottom-right (scale).
            drawHandle(canvas, deleteIcon, 0);
            drawHandle(canvas, topIcon, 1);
            drawHandle(canvas, scaleIcon, 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshes the corners so the handle hit tests use the current matrix.
                mapCorners();
                // Handles are tested in this order, so where two overlap on a very small sticker,
                // delete wins.
                if (inEdit && onHandle(deleteIcon, 0, x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (inEdit && onHandle(topIcon, 1, x, y)) {
                    // Raises this view above its siblings in the parent before the listener is
                    // told.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onTop(this);
                    }
                    return true;
                }
                if (inEdit && onHandle(scaleIcon, 2, x, y)) {
                    touchMode = SCALE_ROTATE;
                } else if (onSticker(x, y)) {
                    touchMode = MOVE;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false on DOWN means the later events of this gesture are not sent
                    // here.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == SCALE_ROTATE) {
                    // Scale and turn about the sticker's centre, following the handle.
                    float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    // The centre in view coordinates, taken from the current matrix because moves
                    // shift it.
                    matrix.mapPoints(center);
                    float oldDistance = (float) Math.hypot(lastX - center[0], lastY - center[1]);
                    float newDistance = (float) Math.hypot(x - center[0], y - center[1]);
                    // A finger exactly on the centre gives no usable ratio or angle, so that step
                    // is skipped.
                    if (oldDistance > 0 && newDistance > 0) {
                        // Example: the handle moving from 100 px to 120 px from the centre grows
                        // the sticker by 1.2. Moving from (100, 0) to (0, 100) relative to the
                        // centre turns it 90 degrees clockwise on screen.
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, center[0], center[1]);
                        double degrees = Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                        matrix.postRotate((float) degrees, center[0], center[1]);
                    }
                }
                // Stored after every move, so each step applies only the change since the previous
                // event.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                // Other actions, such as a second finger going down, are claimed only while a drag
                // is under way.
                return touchMode != NONE;
        }
    }

    private void mapCorners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        // Fills corners clockwise from the top-left in bitmap space, the order that the drawing
        // and handle code index into.
        matrix.mapPoints(corners, src);
    }

    private void drawHandle(Canvas canvas, Bitmap icon, int corner) {
        canvas.drawBitmap(icon, corners[corner * 2] - icon.getWidth() / 2f, corners[corner * 2 + 1] - icon.getHeight() / 2f, null);
    }

    private boolean onHandle(Bitmap icon, int corner, float x, float y) {
        // A circular hit area centred on the corner, with a radius of half the icon's width.
        return Math.hypot(x - corners[corner * 2], y - corners[corner * 2 + 1]) <= icon.getWidth() / 2f;
    }

    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, and then no point counts as on the sticker.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Testing in bitmap space handles rotation: a point is inside when it maps within 0 to
        // width and 0 to height.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }
}
