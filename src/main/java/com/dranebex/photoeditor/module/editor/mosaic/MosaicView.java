/*
 * Lets the user paint a mosaic or blur over a copy of an image. Touches inside the container rect
 * are scaled into bitmap coordinates and added to the current stroke path. Every move re-renders
 * all strokes into a new result bitmap, which onDraw scales back into the container. Each stroke
 * records the brush width and effect type at touch-down, so later setter calls affect only new
 * strokes. Full-image effect bitmaps (blocky or blurred) are built once per type, kept in
 * bitmapCache and masked by each stroke's path. show must run before touches because touch mapping
 * and rendering read sourceBitmap.
 */
package com.dranebex.photoeditor.module.editor.mosaic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.billing.ImageUtils;
import app.editor.shape.StrokeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MosaicView extends View {

    // 用户笔画数据
    public List<StrokeData> strokes;
    // 用户当前笔画
    public StrokeData currentStroke;
    // 原始图片
    public Bitmap sourceBitmap;
    // 马赛克作用的图片
    public Bitmap resultBitmap;
    // 当前预览在界面上的宽高
    public Rect containerRect;
    // 按效果类型缓存的效果图
    public HashMap<Integer, Bitmap> bitmapCache;
    // 画笔粗细
    public int paintSize;
    // 马赛克种类
    public int effectType = 1;
    /**
     * Notified when undo becomes available after the first stroke and unavailable after the last
     * stroke is undone; may be null.
     */
    public MosaicListener listener;

    public interface MosaicListener {
        void onHaveUndo(boolean isHave);
    }

    public void setOnMosaicListener(MosaicListener listener) {
        this.listener = listener;
    }

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapCache = new HashMap<>();
        strokes = new ArrayList<>();
        containerRect = new Rect();
        setWillNotDraw(false);
        ImageUtils.dpToPx(0);
    }

    public void show(Bitmap bitmap) {
        // Works on its own ARGB_8888 copy. The default brush width is a fifth of the image height
        // divided by screen density: a 1000 px tall image at density 2 gives 1000 / 5 / 2 = 100.
        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        paintSize = (int) (sourceBitmap.getHeight() / 5 /
                Resources.getSystem().getDisplayMetrics().density);
        requestLayout();
    }

    public void setContainerRect(RectF rect) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (rect.width()),
                (int) (rect.height())
        );
        // The view is sized to rect and offset by rect's left and top inside a FrameLayout parent.
        layoutParams.setMargins(
                (int) rect.left,
                (int) rect.top,
                (int) rect.right,
                (int) rect.bottom
        );
        setLayoutParams(layoutParams);
        // Set at origin (0, 0) rather than at rect's position because touch coordinates are
        // relative to this view.
        containerRect.set(0, 0, (int) rect.width(), (int) rect.height());
        requestLayout();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        final int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Touches outside the container are consumed but draw nothing.
        if (x < containerRect.left ||
                x > containerRect.right
                || y < containerRect.top||
                y > containerRect.bottom)
            return true;
        // 获取屏幕宽度占图片宽度的比例
        float scale = (float) (containerRect.right - containerRect.left) / sourceBitmap.getWidth();
        // 处理画笔坐标到图片坐标的转换
        int aX = (int) ((x - containerRect.left) / scale);
        // The same width-based scale is used for y. For example, a 540 px wide container over a
        // 1080 px image gives scale 0.5, so touch (100, 40) maps to bitmap point (200, 80).
        int aY = (int) ((y - containerRect.top) / scale);
        try {
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    currentStroke = new StrokeData();
                    currentStroke.path = new Path();
                    currentStroke.path.moveTo(aX, aY);
                    // startIndex carries the stroke width and endIndex the effect type. They are
                    // captured now so that later setPaintSize or setEffectType calls leave this
                    // stroke unchanged.
                    currentStroke.startIndex = paintSize;
                    currentStroke.endIndex = effectType;
                    strokes.add(currentStroke);
                    // Undo becomes available with the first stroke.
                    if (strokes.size() == 1 && listener != null) {
                        MosaicListener l = listener;
                        l.onHaveUndo(true);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    currentStroke.path.lineTo(aX, aY);
                    // Each move re-renders every stroke from scratch, so the cost grows with both
                    // the stroke count and the image size.
                    renderMosaic();
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Nothing to finish on release, because the stroke was already added to
                    // strokes on touch-down.
                    break;
            }
        } catch (Exception e) {
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first move creates a result, and the result is scaled into
        // containerRect.
        if (resultBitmap != null && !resultBitmap.isRecycled())
            canvas.drawBitmap(resultBitmap, null, containerRect, null);
    }

    /**
     * 渲染马赛克效果
     */
    public final void renderMosaic() {
        // The previous result is recycled here, so a bitmap obtained earlier from getResultBitmap
        // is no longer usable.
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        for (StrokeData item : strokes) {
            Bitmap strokeBmp = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setPathEffect(new CornerPathEffect(10));
            strokePaint.setStrokeWidth(paintSize);
            strokePaint.setColor(Color.BLUE);
            Canvas strokeCanvas = new Canvas(strokeBmp);
            Path path = item.path;
            // The width recorded with the stroke overrides the paintSize set above.
            strokePaint.setStrokeWidth(item.startIndex);
            // strokeBmp now holds the stroke's shape; only its alpha matters, because DST_IN below
            // uses it as a mask.
            strokeCanvas.drawPath(path, strokePaint);
            // 判断笔画马赛克处理方式
            Bitmap mosaicBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            strokeCanvas.setBitmap(mosaicBitmap);
            strokeCanvas.drawARGB(0, 0, 0, 0);
            Bitmap item1;
            // Type 2 selects the blur, and every other value falls back to the block mosaic. Each
            // effect is built once and reused until close clears the cache.
            if (item.endIndex == 2) {
                if (bitmapCache.get(2) != null) {
                    item1 = bitmapCache.get(2);
                } else {
                    item1 = getBlurBitmap();
                    bitmapCache.put(2, item1);
                }
            } else {
                if (bitmapCache.get(1) != null) {
                    item1 = bitmapCache.get(1);
                } else {
                    item1 = getEffectBitmap();
                    bitmapCache.put(1, item1);
                }
            }
            strokeCanvas.drawBitmap(item1, 0, 0, null);
            strokePaint.reset();
            strokePaint.setAntiAlias(true);
            // DST_IN keeps the effect pixels only where the mask has alpha, cutting the full-image
            // effect down to the stroke's shape.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            strokeCanvas.drawBitmap(strokeBmp, 0, 0, strokePaint);
            strokePaint.setXfermode(null);
            strokeCanvas.save();
            // Strokes are composited in list order, so later strokes cover earlier ones in the
            // result.
            strokeCanvas.setBitmap(resultBitmap);
            strokeCanvas.drawBitmap(mosaicBitmap, 0, 0, null);
            // The per-stroke temporaries are freed before the next stroke allocates its own.
            mosaicBitmap.recycle();
            strokeBmp.recycle();
        }
    }

    /**
     * 方块马赛克效果
     */
    private Bitmap getEffectBitmap() {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Each 10x10 block is filled with its top-left source pixel. The ceil covers a partial
        // last column or row: width 25 gives 3 columns, and the last block spans x 20 to 25 after
        // clipping.
        int roundPixelSize = 10;
        float fixWidth = width / (float) roundPixelSize;
        float fixHeight = height / (float) roundPixelSize;
        int fixedWidth = (int) Math.ceil(fixWidth);
        int fixedHeight = (int) Math.ceil(fixHeight);
        Paint p = new Paint();
        p.setAntiAlias(true);
        for (int i = 0; i < fixedWidth; i++) {
            for (int j = 0; j < fixedHeight; j++) {
                int roundPixelColor;
                int l = i * roundPixelSize;
                int t = j * roundPixelSize;
                int r = l + roundPixelSize;
                int b = t + roundPixelSize;
                if (r > width) {
                    r = width;
                }
                if (b > height) {
                    b = height;
                }
                roundPixelColor = this.sourceBitmap.getPixel(l, t);
                Rect rect = new Rect(l, t, r, b);
                p.setColor(roundPixelColor);
                canvas.drawRect(rect, p);
            }
        }
        canvas.save();
        return bitmap;
    }

    /**
     * 模糊马赛克效果
     */
    private Bitmap getBlurBitmap() {
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        int radius = 8;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        sourceBitmap.getPixels(in, 0, w, 0, 0, w, h);
        int iterations = 1;
        for (int i = 0; i < iterations; i++) {
            // The first pass blurs rows of in and writes them transposed into out as h rows of w.
            // The second pass blurs those rows, which are the original columns, and transposes
            // them back into in. The result is a 17-pixel-wide box blur in both directions.
            blurPixels(in, out, w, h, radius);
            blurPixels(out, in, h, w, radius);
        }
        // After the two passes the blurred pixels are back in in, in the original orientation.
        bitmap.setPixels(in, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Releases the bitmaps and strokes; show must be called again before further touches or
     * rendering.
     */
    public void close() {
        if (resultBitmap != null && !resultBitmap.isRecycled())
            resultBitmap.recycle();
        if (sourceBitmap != null && !sourceBitmap.isRecycled())
            sourceBitmap.recycle();
        bitmapCache.clear();
        if (strokes != null && strokes.size() > 0) {
            strokes.clear();
        }
    }

    /**
     * 获取最终结果
     */
    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void undo() {
        if (strokes.size() > 0) {
            strokes.remove(strokes.size() - 1);
            renderMosaic();
            invalidate();
            // Undo is reported unavailable only once the list is empty. At that point renderMosaic
            // has produced a fully transparent result.
            if (strokes.size() == 0 && listener != null) {
                MosaicListener l = listener;
                l.onHaveUndo(false);
            }
        }
    }

    public void setPaintSize(int size) {
        this.paintSize = size;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    /**
     * 按行做一次盒式模糊，结果转置写入 outa（宽高互换）
     */
    public static void blurPixels(int[] ina, int[] outa, int width, int height, int radius) {
        int widthMinus1=width-1;
        int tableSize=2*radius+1;
        // Lookup table that turns a channel sum into the window average. The largest possible sum
        // is 255 * tableSize; for radius 8 that is 255 * 17 = 4335, which fits in 256 * 17
        // entries.
        int divide[]=new int[256*tableSize];

        for(int i=0; i<256*tableSize; i++)
            divide[i]=i/tableSize;

        int inIndex=0;

        for (int y=0; y < height; y++) {
            // The output is transposed: pixel (x, y) goes to index x * height + y, so outIndex
            // starts at y and steps by height.
            int outIndex=y;
            int ta=0, tr=0, tg=0, tb=0;

            // Fills the window for x = 0. Indices below 0 or past the end are clamped to the edge
            // pixels, so edge pixels count more than once.
            for (int i=-radius; i <= radius; i++) {
                int rgb=ina[inIndex+(i < 0 ? 0 : i > widthMinus1 ? widthMinus1 : i)];
                ta+= (rgb >> 24) & 0xff;
                tr+=(rgb >> 16) & 0xff;
                tg+=(rgb >> 8) & 0xff;
                tb+=rgb & 0xff;
            }

            for (int x=0; x < width; x++) {
                outa[outIndex]=(divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // Slides the window one step by adding the pixel entering on the right and
                // dropping the one leaving on the left, both clamped. Each output therefore costs
                // the same regardless of radius.
                int i1=x+radius+1;
                if (i1 > widthMinus1) i1=widthMinus1;
                int i2=x-radius;
                if (i2 < 0) i2=0;
                int rgb1=ina[inIndex+i1];
                int rgb2=ina[inIndex+i2];

                ta+=((rgb1 >> 24) & 0xff)-((rgb2 >> 24) & 0xff);
                tr+=((rgb1 & 0xff0000)-(rgb2 & 0xff0000)) >> 16;
                tg+=((rgb1 & 0xff00)-(rgb2 & 0xff00)) >> 8;
                tb+=(rgb1 & 0xff)-(rgb2 & 0xff);
                outIndex+=height;
            }
            inIndex+=width;
        }
    }
}
