/*
 * Draws the part of the face bitmap around one landmark, cut to the shape of a mask image, at the
 * bitmap's own pixel size. After init supplies the type and owner, onMeasure sizes the view to the
 * mask, and onDraw copies a mask-sized rectangle of the bitmap centred on the owner's landmark
 * point. Detaching drops the owner and recycles both decoded bitmaps.
 */
package com.dranebex.photoeditor.module.aging.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.face.touch.FaceMarkerProvider;

public class FaceZoomView extends View {
    public Bitmap loopBitmap;
    public Bitmap maskBitmap;
    public Rect srcRect;
    public Rect dstRect;
    public FaceMarkerProvider owner;
    public FaceLocatingView.MarkerType type;
    /**
     * With SRC_IN the photo is kept only where the mask, drawn first into the same layer, is
     * opaque.
     */
    public final Paint paint;

    public FaceZoomView(Context context) {
        this(context, null);
    }

    public FaceZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.paint = new Paint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Must run before the view is measured or drawn with an owner, because both bitmaps are
     * decoded here from the type's resources.
     */
    public void init(FaceLocatingView.MarkerType type, FaceMarkerProvider owner) {
        this.loopBitmap = BitmapFactory.decodeResource(getContext().getResources(), type.loopRes);
        this.maskBitmap = BitmapFactory.decodeResource(getContext().getResources(), type.maskRes);
        this.owner = owner;
        this.type = type;
    }

    /**
     * The bitmaps are recycled here, and only init decodes them again. With owner null, onDraw
     * draws nothing and onMeasure falls back to the default size.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.owner = null;
        this.maskBitmap.recycle();
        this.maskBitmap = null;
        this.loopBitmap.recycle();
        this.loopBitmap = null;
    }

    public FaceZoomView(Context context, AttributeSet attrs, int defStyle) {
        this(context, null);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.owner != null) {
            // An offscreen layer keeps the SRC_IN blend between mask and photo, leaving what lies
            // under the view untouched; restoreToCount below composites it back.
            int c = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
            canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
            Point p = this.owner.getMarkerPoint(this.type);
            // A mask-sized source rectangle centred on the landmark, in bitmap pixels. dstRect
            // covers the whole view, so pixels copy 1:1.
            this.srcRect.set(p.x - (this.maskBitmap.getWidth() / 2), p.y - (this.maskBitmap.getHeight() / 2), (this.maskBitmap.getWidth() / 2) + p.x, (this.maskBitmap.getHeight() / 2) + p.y);
            this.dstRect.set(0, 0, this.maskBitmap.getWidth(), this.maskBitmap.getHeight());
            Bitmap bitmap = this.owner.getBackgroundFace();
            // Each edge is clamped to the bitmap, and dstRect shrinks by the same amount so pixels
            // stay aligned. Example: a 200x200 mask at point (50, 300) gives srcRect left = -50,
            // so dstRect.left becomes 50, srcRect.left becomes 0, and the view's leftmost 50
            // columns stay empty.
            if (this.srcRect.left < 0) {
                this.dstRect.left = -this.srcRect.left;
                this.srcRect.left = 0;
            }
            if (this.srcRect.top < 0) {
                this.dstRect.top = -this.srcRect.top;
                this.srcRect.top = 0;
            }
            if (this.srcRect.right > bitmap.getWidth()) {
                this.dstRect.right -= this.srcRect.right - bitmap.getWidth();
                this.srcRect.right = bitmap.getWidth();
            }
            if (this.srcRect.bottom > bitmap.getHeight()) {
                this.dstRect.bottom -= this.srcRect.bottom - bitmap.getHeight();
                this.srcRect.bottom = bitmap.getHeight();
            }
            canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, this.paint);
            canvas.restoreToCount(c);
        }
    }

    /**
     * With an owner the view is exactly the mask's size, whatever specs the parent passes.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.owner == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(this.maskBitmap.getWidth(), this.maskBitmap.getHeight());
        }
    }
}
