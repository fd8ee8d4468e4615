/*
 * Shows a photo fitted into the view and lets the user erase parts of it, keeping every cut in an
 * undo list and a redo list. Brush strokes are kept as paths in the bitmap's own pixels and are
 * replayed with a clearing paint over the bitmap on every draw, so a stroke never changes the
 * bitmap itself. An auto cut instead swaps in a new bitmap and keeps the old one. The matrix maps
 * bitmap pixels to the screen, and its inverse maps touches back.
 */
package com.dranebex.photoeditor.module.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import java.util.ArrayList;

import app.cutout.CutoutResultConsumer;
import app.cutout.FloodFillSubscriber;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Cuts a photo out. Action 101 (auto): a tap makes every pixel of the tapped colour transparent;
 * 102 (manual): the brush erases what it strokes; 103 (zoom): touches are left to the zooming
 * parent. Each cut can be undone and redone.
 */
public class DrawView extends View {
    /**
     * Any other value given to setAction acts like manual, since onTouchEvent tests only for auto
     * and zoom.
     */
    private static final int ACTION_AUTO = 101;
    private static final int ACTION_MANUAL = 102;
    private static final int ACTION_ZOOM = 103;

    public Bitmap bitmap;
    /**
     * The undo button, which an auto cut keeps disabled while it runs.
     */
    public View actionView;
    public View progressView;
    private View redoView;
    private int action = ACTION_MANUAL;
    private float strokeWidth = 20;
    /**
     * Cuts in the order made; drawStrokes replays the strokes among them in this order, and undo
     * takes back the last one.
     */
    private final ArrayList<Cut> undoCuts = new ArrayList<>();
    private final ArrayList<Cut> redoCuts = new ArrayList<>();
    private Path currentPath;
    private final Matrix matrix = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A brush stroke (path and width, in the bitmap's pixels), or for an auto cut the bitmap it
     * replaced (swapped back and forth by undo and redo).
     */
    private static final class Cut {
        Path path;
        float width;
        Bitmap bitmap;
    }

    public DrawView(Context context) {
        this(context, null);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes whatever a stroke covers fully transparent instead of painting a colour,
        // which is how a stroke erases; round caps and joins keep its ends and corners as wide as
        // its body.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateMatrix();
        invalidate();
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * The brush width in screen pixels.
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setButtons(Button undoButton, Button redoButton) {
        actionView = undoButton;
        redoView = redoButton;
    }

    public void setLoadingModal(ProgressBar progressBar) {
        progressView = progressBar;
    }

    public void reset() {
        undoCuts.clear();
        redoCuts.clear();
        currentPath = null;
        bitmap = null;
        action = ACTION_MANUAL;
        invalidate();
    }

    public void undo() {
        move(undoCuts, redoCuts);
    }

    public void redo() {
        move(redoCuts, undoCuts);
    }

    /**
     * Moves the newest cut from one list to the other, and does nothing on an empty list. A stroke
     * needs nothing more, since only undoCuts are drawn. An auto cut's saved bitmap is swapped
     * with the shown one, so undo restores the earlier bitmap and keeps the later one for redo,
     * and redo swaps them back.
     */
    private void move(ArrayList<Cut> from, ArrayList<Cut> to) {
        if (from.isEmpty()) {
            return;
        }
        Cut cut = from.remove(from.size() - 1);
        if (cut.path == null) {
            Bitmap current = bitmap;
            bitmap = cut.bitmap;
            cut.bitmap = current;
        }
        to.add(cut);
        updateButtons();
        invalidate();
    }

    private void updateButtons() {
        if (actionView != null) {
            actionView.setEnabled(!undoCuts.isEmpty());
        }
        if (redoView != null) {
            redoView.setEnabled(!redoCuts.isEmpty());
        }
    }

    /**
     * The photo with every cut applied, at its own size; what the cuts removed is transparent.
     */
    public Bitmap getCutBitmap() {
        // A bitmap of its own, so the CLEAR strokes leave transparent pixels in it without a
        // layer; a stroke still in progress is included too.
        Bitmap cutBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStrokes(canvas);
        return cutBitmap;
    }

    private void drawStrokes(Canvas canvas) {
        for (Cut cut : undoCuts) {
            if (cut.path != null) {
                erasePaint.setStrokeWidth(cut.width);
                canvas.drawPath(cut.path, erasePaint);
            }
        }
        if (currentPath != null) {
            // The brush width is in screen pixels, and dividing by the matrix's scale turns it
            // into bitmap pixels. For example, a 2000-pixel-wide bitmap fitted into 1000 pixels
            // gives mapRadius(1) = 0.5, so a width of 20 becomes 40 bitmap pixels and still looks
            // 20 wide.
            erasePaint.setStrokeWidth(strokeWidth / matrix.mapRadius(1));
            canvas.drawPath(currentPath, erasePaint);
        }
    }

    /**
     * Fits the bitmap in the view, centred.
     */
    private void updateMatrix() {
        // A zero width would give a zero scale; onSizeChanged calls this again once the view is
        // laid out.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // For example, a 2160×2160 bitmap in a 1080×1920 view gives a scale of min(0.5, 0.889) =
        // 0.5, and the translation (0, 420) centres the 1080-pixel square vertically.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // An offscreen layer makes the CLEAR strokes erase only the bitmap drawn into it before
        // the layer is composited over what is behind the view.
        int layer = canvas.saveLayer(null, null);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawStrokes(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || action == ACTION_ZOOM) {
            return false;
        }
        // Touches arrive in view coordinates; the inverted matrix maps them into the bitmap's
        // pixels, where the paths and the auto-cut point are kept.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        int actionMasked = event.getActionMasked();
        if (action == ACTION_AUTO) {
            // Only the lift starts an auto cut, but the whole gesture is consumed: returning true
            // on the down event is what lets the view receive the up event.
            if (actionMasked == MotionEvent.ACTION_UP) {
                autoCut((int) point[0], (int) point[1]);
            }
            return true;
        }
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            currentPath = new Path();
            currentPath.moveTo(point[0], point[1]);
        } else if (currentPath != null && actionMasked == MotionEvent.ACTION_MOVE) {
            currentPath.lineTo(point[0], point[1]);
        } else if (currentPath != null && actionMasked == MotionEvent.ACTION_UP) {
            currentPath.lineTo(point[0], point[1]);
            Cut cut = new Cut();
            cut.path = currentPath;
            // The width is fixed in bitmap pixels when the finger lifts, so a later brush size
            // change leaves the stroke as it was drawn.
            cut.width = strokeWidth / matrix.mapRadius(1);
            currentPath = null;
            addCut(cut);
        } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
            currentPath = null;
        }
        invalidate();
        return true;
    }

    private void addCut(Cut cut) {
        undoCuts.add(cut);
        // A new cut starts a new branch of history, so anything undone can no longer be redone.
        redoCuts.clear();
        updateButtons();
    }

    /**
     * Keys out the colour at (x, y), in the bitmap's pixels, on a worker thread; the bitmap it
     * replaces is kept for undo.
     */
    private void autoCut(int x, int y) {
        Cut cut = new Cut();
        cut.bitmap = bitmap;
        addCut(cut);
        actionView.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        // The fill runs on the io scheduler, and its result goes to CutoutResultConsumer on the
        // main thread so that it can update views.
        Observable.create(new FloodFillSubscriber(this, x, y))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CutoutResultConsumer(this));
    }
}
