/*
 * Draws one small blend-mode thumbnail: a base image and a blend image, each fitted and centred,
 * with the blend image composited over the base using the item's Xfermode inside an offscreen
 * layer. setBitmaps fits both images into a fixed 54 by 64 dp box rather than the view's measured
 * size, so it gives the same result before and after layout. setSrcBitmap instead fits one image
 * to the view's current size.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import app.billing.ImageUtils;

/**
 * item 双重曝光效果(横向列表效果)
 */
public class ItemExposureView extends View {


    public int dstOffsetX, dstOffsetY, srcOffsetX, srcOffsetY;
    /**
     * 源图片和目标图片
     */
    public Bitmap dstBitmap, srcBitmap;
    /**
     * 画笔
     */
    public Paint paint;
    /**
     * 变换矩阵
     */
    public Matrix dstMatrix = new Matrix(), srcMatrix = new Matrix();
    /**
     * 混合模式
     */
    public Xfermode xfermode = null;

    public ItemExposureView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ItemExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ItemExposureView(Context context, int width, int height) {
        super(context);
        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // hasTranslate records whether the canvas was moved for the base. The blend offset is then
        // applied from the view origin whether or not a base was drawn.
        boolean hasTranslate = false;
        if (dstBitmap != null) {
            hasTranslate = true;
            canvas.translate(dstOffsetX, dstOffsetY);
            canvas.drawBitmap(dstBitmap, dstMatrix, null);
        }

        if (srcBitmap != null) {
            if (hasTranslate) {
                canvas.translate(-dstOffsetX, -dstOffsetY);
            }
            // A null mode clears the paint's Xfermode, so the blend image is painted normally over
            // the base.
            paint.setXfermode(xfermode);
            canvas.translate(srcOffsetX, srcOffsetY);
            canvas.drawBitmap(srcBitmap, srcMatrix, paint);
        }

        System.out.println("ItemExposureView draw.");
        canvas.restoreToCount(layer);
    }

    /**
     * 设置双重曝光的两张图片
     *
     * @param dst  目标图片
     * @param src  源图片
     * @param mode 混合模式
     */
    public void setBitmaps(Bitmap dst, Bitmap src, Xfermode mode) {
        // Fit box in pixels, the same for both images.
        int width = ImageUtils.dpToPx(54);
        int height = ImageUtils.dpToPx(64);


        if (dst != null) {
            dstBitmap = dst;
            int dstWidth = width;
            int originWidth = dst.getWidth();
            int originHeight = dst.getHeight();
            // Example with a 162x192 pixel box and a 4000x3000 image: the height is 162*3000/4000
            // = 121, and the offsets are 0 and (192-121)/2 = 35.
            int dstHeight = dstWidth * originHeight / originWidth;
            if (dstHeight > height) {
                dstHeight = height;
                dstWidth = dstHeight * originWidth / originHeight;
            }
            dstOffsetY = (height - dstHeight) / 2;
            dstOffsetX = (width - dstWidth) / 2;
            dstMatrix.reset();

            dstMatrix.postScale((float) dstWidth / (float) originWidth, (float) dstHeight / (float) originHeight);
            // mode is dereferenced here and in the blend branch whenever an image is given, so
            // callers must pass a non-null mode in that case.
            System.out.println("Item Exposure View: set Bitmap dst " + mode.toString());
        }

        if (src != null) {
            srcBitmap = src;
            int dstWidth = width;
            int originWidth = srcBitmap.getWidth();
            int originHeight = srcBitmap.getHeight();
            int dstHeight = dstWidth * originHeight / originWidth;
            if (dstHeight > height) {
                dstHeight = height;
                dstWidth = dstHeight * originWidth / originHeight;
            }
            srcOffsetY = (height - dstHeight) / 2;
            srcOffsetX = (width - dstWidth) / 2;
            srcMatrix.reset();

            srcMatrix.postScale((float) dstWidth / (float) originWidth, (float) dstHeight / (float) originHeight);
            System.out.println("Item Exposure View: set Bitmap src" + mode.toString());
        }

        // A null image leaves the image set earlier, and its fit, as they were; only the mode is
        // always replaced.
        xfermode = mode;


        invalidate();
    }

    /**
     * 设置图片
     */
    public void setSrcBitmap(Bitmap bitmap) {
        // Uses getWidth and getHeight, so before layout both are zero and the matrix scales the
        // image to nothing. bitmap must be non-null.
        srcBitmap = bitmap;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int srcPicWidth = srcBitmap.getWidth();
        int srcPicHeight = srcBitmap.getHeight();

        int picWidth = viewWidth;
        int picHeight = picWidth * srcPicHeight / srcPicWidth;
        if (picHeight > viewHeight) {
            picHeight = viewHeight;
            picWidth = picHeight * srcPicWidth / srcPicHeight;
        }

        srcOffsetY = (viewHeight - picHeight) / 2;
        srcOffsetX = (viewWidth - picWidth) / 2;

        srcMatrix.reset();
        srcMatrix.postScale((float) picWidth / srcPicWidth, (float) picHeight / srcPicHeight);
        invalidate();
    }
}
