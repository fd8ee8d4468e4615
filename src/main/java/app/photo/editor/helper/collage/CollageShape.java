package app.photo.editor.helper.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One cell of a collage with its photo. In the grid the cell is a polygon (or a mask picture) that
 * the photo fills; matrix places the photo's pixels in the view. In the scrapbook (freestyle) the
 * photo is a free card placed first over its cell, with a remove handle at its top left corner and
 * a rotate/scale handle at its bottom right one.
 */
public class CollageShape {
    private static final float ZOOM_STEP = 1.2f;
    /**
     * How far past filling its cell a photo may be zoomed.
     */
    private static final float MAX_ZOOM = 4f;

    public Bitmap bitmap;
    public int width;
    public int height;
    public Matrix matrix = new Matrix();
    public Matrix inverseMatrix = new Matrix();
    public Matrix maskMatrix = new Matrix();
    public Matrix borderMatrix = new Matrix();
    public float[] touchPoint = new float[2];
    /**
     * The reach of a scrapbook handle, in view pixels.
     */
    public float touchRadius;
    /**
     * The photo's own rectangle, in its pixels.
     */
    public RectF contentRect = new RectF();
    /**
     * The cell's drawn outline bounds in the view, after the spacing inset.
     */
    public RectF bounds = new RectF();
    public RectF layerRect = new RectF();
    public Region touchRegion = new Region();
    /**
     * A dragged photo is held inside its cell unless this is set (scrapbook cards move freely).
     */
    public boolean boundsLocked;
    public NinePatchDrawable shadowDrawable;
    public Path path = new Path();
    public Path borderPath = new Path();
    public Paint fillPaint;
    public Paint borderPaint;
    public Paint bitmapPaint;
    public Paint maskPaint;
    public Bitmap maskBitmap;
    /**
     * 3: the cell is drawn through maskBitmap rather than its polygon.
     */
    public int shapeType;

    private final boolean scrapBook;
    private final Bitmap removeIcon;
    private final Bitmap scaleIcon;
    private final float borderWidth;
    private PointF[] points;
    private final RectF cellRect = new RectF();
    private float inset;

    public CollageShape(PointF[] points, Bitmap bitmap, int[] options, int offsetX, int offsetY, boolean scrapBook, int index, Bitmap removeIcon, Bitmap scaleIcon, int containerWidth) {
        this(points, bitmap, options, offsetX, offsetY, null, scrapBook, index, removeIcon, scaleIcon, containerWidth);
    }

    public CollageShape(PointF[] points, Bitmap bitmap, int[] options, int offsetX, int offsetY, Bitmap maskBitmap, boolean scrapBook, int index, Bitmap removeIcon, Bitmap scaleIcon, int containerWidth) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.maskBitmap = maskBitmap;
        this.shapeType = maskBitmap != null ? 3 : 0;
        this.scrapBook = scrapBook;
        this.removeIcon = removeIcon;
        this.scaleIcon = scaleIcon;
        this.boundsLocked = scrapBook;
        this.borderWidth = Math.max(2f, containerWidth / 200f);
        this.touchRadius = removeIcon != null ? removeIcon.getWidth() : containerWidth / 15f;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.BLACK);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (!scrapBook) {
            // The cell's path or mask is drawn first in its own layer; the photo keeps only that.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        contentRect.set(0, 0, width, height);
        setPoints(points, offsetX, offsetY);
        setScaleMatrix(scrapBook ? 0 : 1);
    }

    /**
     * The cell moves to another layout or ratio. A scrapbook card keeps its place relative to its
     * cell; a grid photo is fitted again by the caller.
     */
    public void changeRatio(PointF[] points, int[] options, int offsetX, int offsetY, boolean scrapBook, int index, int width, int height) {
        float oldX = cellRect.centerX();
        float oldY = cellRect.centerY();
        setPoints(points, offsetX, offsetY);
        if (this.scrapBook) {
            matrix.postTranslate(cellRect.centerX() - oldX, cellRect.centerY() - oldY);
        }
    }

    private void setPoints(PointF[] points, int offsetX, int offsetY) {
        this.points = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            this.points[i] = new PointF(points[i].x + offsetX, points[i].y + offsetY);
        }
        cellRect.set(this.points[0].x, this.points[0].y, this.points[0].x, this.points[0].y);
        for (PointF p : this.points) {
            cellRect.union(p.x, p.y);
        }
        refreshOutline();
    }

    /**
     * Spacing: the cell's outline moves inwards by inset pixels on every side.
     */
    public void scalePath(float inset, int width, int height) {
        this.inset = inset;
        refreshOutline();
    }

    /**
     * The photo was swapped for another one: the cell takes its size and fits it again.
     */
    public void refreshPath() {
        contentRect.set(0, 0, width, height);
        refreshOutline();
        setScaleMatrix(scrapBook ? 0 : 1);
    }

    private void refreshOutline() {
        PointF[] p = insetPolygon(points, inset);
        path.reset();
        path.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < p.length; i++) {
            path.lineTo(p[i].x, p[i].y);
        }
        path.close();
        borderPath.set(path);
        path.computeBounds(bounds, true);
        touchRegion.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top), (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        if (maskBitmap != null) {
            maskMatrix.setRectToRect(new RectF(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), bounds, Matrix.ScaleToFit.CENTER);
            borderMatrix.set(maskMatrix);
        }
    }

    /**
     * Moves each edge of a convex polygon inwards by d and joins the moved edges.
     */
    private static PointF[] insetPolygon(PointF[] p, float d) {
        int n = p.length;
        float area = 0;
        for (int i = 0; i < n; i++) {
            PointF a = p[i];
            PointF b = p[(i + 1) % n];
            area += a.x * b.y - b.x * a.y;
        }
        float sign = area > 0 ? 1 : -1;
        float[][] q = new float[n][4];
        for (int i = 0; i < n; i++) {
            PointF a = p[i];
            PointF b = p[(i + 1) % n];
            float ex = b.x - a.x;
            float ey = b.y - a.y;
            float len = (float) Math.hypot(ex, ey);
            q[i][0] = a.x - sign * ey / len * d;
            q[i][1] = a.y + sign * ex / len * d;
            q[i][2] = ex;
            q[i][3] = ey;
        }
        PointF[] out = new PointF[n];
        for (int i = 0; i < n; i++) {
            float[] l1 = q[(i + n - 1) % n];
            float[] l2 = q[i];
            float cross = l1[2] * l2[3] - l1[3] * l2[2];
            if (Math.abs(cross) < 1e-6f) {
                out[i] = new PointF(l2[0], l2[1]);
            } else {
                float t = ((l2[0] - l1[0]) * l2[3] - (l2[1] - l1[1]) * l2[2]) / cross;
                out[i] = new PointF(l1[0] + t * l1[2], l1[1] + t * l1[3]);
            }
        }
        return out;
    }

    public float smallestDistance() {
        return Math.min(cellRect.width(), cellRect.height());
    }

    /**
     * 0 fits the photo inside the cell, 1 fills the cell with it, 2 and 3 turn it right and left,
     * 8 and 9 zoom in and out a step. Returns 1 when a zoom-in stops at the largest scale, 2 when a
     * zoom-out stops at the smallest, else 0.
     */
    public int setScaleMatrix(int type) {
        float[] center = scrapBook ? getCenter() : new float[]{bounds.centerX(), bounds.centerY()};
        if (type == 0 || type == 1) {
            float scale = type == 0 ? Math.min(bounds.width() / width, bounds.height() / height) : Math.max(bounds.width() / width, bounds.height() / height);
            matrix.setScale(scale, scale);
            matrix.postTranslate(bounds.centerX() - width * scale / 2f, bounds.centerY() - height * scale / 2f);
        } else if (type == 2 || type == 3) {
            matrix.postRotate(type == 2 ? 90 : -90, center[0], center[1]);
            if (!scrapBook) {
                checkScaleBounds();
                checkBoundries();
            }
        } else if (type == 8) {
            if (getScale() * ZOOM_STEP > maxScale()) {
                return 1;
            }
            matrix.postScale(ZOOM_STEP, ZOOM_STEP, center[0], center[1]);
        } else if (type == 9) {
            if (getScale() / ZOOM_STEP < minScale()) {
                return 2;
            }
            matrix.postScale(1 / ZOOM_STEP, 1 / ZOOM_STEP, center[0], center[1]);
            if (!scrapBook) {
                checkBoundries();
            }
        }
        return 0;
    }

    /**
     * The photo's size as it is turned now, in its own pixels.
     */
    private RectF turnedSize() {
        RectF r = new RectF(contentRect);
        matrix.mapRect(r);
        float s = getScale();
        return new RectF(0, 0, r.width() / s, r.height() / s);
    }

    private float minScale() {
        RectF r = turnedSize();
        float fit = Math.min(bounds.width() / r.width(), bounds.height() / r.height());
        return scrapBook ? fit / 4 : fit;
    }

    private float maxScale() {
        RectF r = turnedSize();
        return Math.max(bounds.width() / r.width(), bounds.height() / r.height()) * MAX_ZOOM;
    }

    /**
     * Keeps the photo's scale between fitting inside its cell and MAX_ZOOM past filling it.
     */
    public void checkScaleBounds() {
        float scale = getScale();
        float min = minScale();
        float max = maxScale();
        float target = scale < min ? min : scale > max ? max : scale;
        if (target != scale) {
            matrix.postScale(target / scale, target / scale, bounds.centerX(), bounds.centerY());
        }
    }

    /**
     * Leaves no gap in the cell: a photo wider (taller) than its cell keeps covering it, a smaller
     * one is centred.
     */
    public void checkBoundries() {
        RectF r = new RectF(contentRect);
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, bounds.left, bounds.right), shift(r.top, r.bottom, bounds.top, bounds.bottom));
    }

    private static float shift(float from, float to, float min, float max) {
        if (to - from <= max - min) {
            return (min + max) / 2 - (from + to) / 2;
        }
        return from > min ? min - from : to < max ? max - to : 0;
    }

    public void updateScaleBounds() {
        checkScaleBounds();
        checkBoundries();
    }

    public float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float[] getCenter() {
        float[] center = {width / 2f, height / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public void scale(float sx, float sy) {
        float[] center = getCenter();
        matrix.postScale(sx, sy, center[0], center[1]);
    }

    public void rotate(float degrees) {
        float[] center = getCenter();
        matrix.postRotate(degrees, center[0], center[1]);
    }

    public void getMatrixValues(float[] values) {
        matrix.getValues(values);
    }

    /**
     * A scrapbook card: shadow and photo, and when selected its outline (another colour while it
     * sits snapped on a right angle) and its two handles.
     */
    public void drawShapeForScrapBook(Canvas canvas, boolean selected, boolean snapped) {
        float scale = getScale();
        canvas.save();
        canvas.concat(matrix);
        if (shadowDrawable != null) {
            int pad = Math.round(touchRadius / 4 / scale);
            shadowDrawable.setBounds(-pad, -pad, width + pad, height + pad);
            shadowDrawable.draw(canvas);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (selected) {
            borderPaint.setStrokeWidth(borderWidth / scale);
            borderPaint.setColor(snapped ? 0xFFFFC107 : Color.WHITE);
            canvas.drawRect(contentRect, borderPaint);
        }
        canvas.restore();
        if (selected) {
            drawHandle(canvas, removeIcon, contentRect.left, contentRect.top);
            drawHandle(canvas, scaleIcon, contentRect.right, contentRect.bottom);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon == null || icon.isRecycled()) {
            return;
        }
        float[] p = {x, y};
        matrix.mapPoints(p);
        canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
    }
}
