/*
 * Shows one photo as a mirrored collage: a crop of the bitmap is drawn into two or four cells of a
 * centred area whose aspect is ratioX:ratioY, and flip matrices reflect copies across the canvas
 * centre. The three update*Rects methods size the on-screen cells and the bitmap crops for a given
 * canvas size, buildModes combines them into the 20 entries of modes, and onDraw paints
 * modes[currentMode] followed by the optional 3D frame and frame overlays. Dragging on the view
 * slides that mode's crop rect within the bitmap. Filters, blur and flare are built on an io
 * thread into filteredBitmap, which is drawn instead of sourceBitmap once it is set. renderToFile
 * redraws the same layout at an export size, adds text items, the frame and stickers, and writes
 * the result to a file.
 */
package com.dranebex.photoeditor.module.mirror;

import com.dranebex.photoeditor.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.activity.SharePhotoActivity;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.widget.StickerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import effects.image.blur.core.BlurProcessor;

import app.billing.ImageUtils;
import app.filter.preset.FilterFactory;
import app.flare.FlareBitmaps;
import app.editor.core.helper.mirror.MirrorMode;
import app.photo.editor.module.text.TextData;
import app.photo.editor.bean.FilterBean;
import app.frame.MirrorListener;
import app.photo.editor.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A custom View that recycles its source, filtered and frame bitmaps in setFrame,
 * load3DFrameBitmap or onDestroy. Only the four-argument constructor prepares matrices, rects and
 * modes. With the three-argument one, modes holds nulls until updateByReset runs.
 */
public class MirrorView extends View {

    /**
     * Cast to MirrorListener wherever it is used, to reach the hosting MirrorPhotoActivity; the
     * interface itself declares nothing.
     */
    public MirrorViewListener mirrorListener;

    /**
     * Size of the on-screen view. Only onTouchEvent reads it, to tell which half a touch starts
     * in; the layout rects take their size from the arguments of updateByReset instead.
     */
    public int      viewWidth;
    public int      viewHeight;
    /**
     * Source bitmap size, fixed in the constructor; every crop rect is computed from it and
     * clamped against it.
     */
    public int      bitmapWidth;
    public int      bitmapHeight;
    public Bitmap   sourceBitmap = null;
    /**
     * When non-null, drawn in place of sourceBitmap by onDraw and renderToFile; each filter or
     * strength change rebuilds it from sourceBitmap.
     */
    public Bitmap   filteredBitmap = null;
    /**
     * Both overlays are stretched into the current mode's frameRect; frame3DBitmap is drawn only
     * while is3DMode is set.
     */
    public Bitmap   frameBitmap = null;
    public Bitmap   frame3DBitmap = null;

    public DrawTextView currentTextView = null;

    /**
     * Identity matrix, used for the first copy of each mode and as the outer transform on screen.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * flipXMatrix, flipYMatrix and flipXYMatrix reflect across the vertical centre line, the
     * horizontal centre line, or both, of the canvas size last passed to resetMatrices.
     */
    public Matrix flipXMatrix = new Matrix();
    public Matrix flipYMatrix = new Matrix();
    public Matrix flipXYMatrix = new Matrix();
    /**
     * Not modified in this class, so it stays identity, and the second copy drawn with it repeats
     * the first without mirroring.
     */
    public Matrix alternateMatrix = new Matrix();

    /**
     * Bitmap-space crop for the side-by-side layouts; leftPanelHalf is its left half and feeds the
     * four-column modes.
     */
    public RectF leftPanel;
    public RectF leftPanelHalf;
    public RectF topLeftHalf;
    public RectF topRightHalf;

    /**
     * Four equal columns across topFull, used by modes 16 to 19.
     */
    public RectF topSlice1;
    public RectF topSlice2;
    public RectF topSlice3;
    public RectF topSlice4;

    /**
     * rightPanel is the bitmap crop for the stacked layouts, topBand and bottomBand are their
     * canvas cells, and fullBand spans both. topFull spans the two side-by-side cells.
     */
    public RectF rightPanel;
    public RectF topBand;
    public RectF bottomBand;
    public RectF topFull;
    public RectF fullBand;

    /**
     * mainFrame is the bitmap crop for the 2x2 grid; the four cell rects and fullCell are its
     * canvas rects.
     */
    public RectF mainFrame;
    public RectF topLeftCell;
    public RectF topRightCell;
    public RectF bottomLeftCell;
    public RectF bottomRightCell;
    public RectF fullCell;

    public Paint  paint                   = new Paint();
    /**
     * Last pointer position; ACTION_MOVE turns the change since then into a crop shift.
     */
    public float  lastTouchX;
    public float  lastTouchY;
    /**
     * True when the current gesture began in the left half (flipX) or the upper half (flipY) of
     * the view.
     */
    public boolean flipX;
    public boolean flipY;

    /**
     * Pan directions set by the rect updates: 1 or 5 for the side-by-side crop, 0 or 6 for the
     * stacked crop, 0 or 1 for the grid crop. onTouchEvent reads 1, 4 and 6 as horizontal panning
     * and 0, 3 and 5 as vertical.
     */
    public int topLayoutMode;
    public int bottomLayoutMode;
    public int mainLayoutMode;

    /**
     * Stickers are drawn only by renderToFile and are destroyed in onDestroy.
     */
    public ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * buildModes fills all 20 slots; currentMode indexes this array and must stay within 0 to 19.
     */
    public MirrorMode[]          modes               = new MirrorMode[20];

    public int currentMode = 0;
    /**
     * textItems and textViews are parallel lists kept in step by addText and removeText;
     * renderToFile draws from textItems only.
     */
    public ArrayList<TextData> textItems = new ArrayList<>();
    public ArrayList<DrawTextView> textViews = new ArrayList<>();

    /**
     * Aspect of the whole mirrored area; the 16:16 default gives a square. A change takes effect
     * only at the next updateByReset, because setRatioXY rebuilds nothing.
     */
    public float   ratioX           = 16;
    public float   ratioY           = 16;

    /**
     * Remembered so that applyFilterAndFlare can rebuild the same filter, at the strength in
     * filterProgress, when the flare changes.
     */
    public FilterBean currentFilter = null;
    public boolean is3DMode;

    /**
     * Returns 0 once the source is gone, for example after onDestroy.
     */
    public int getSourceBitmapWidth() {
        if (sourceBitmap != null) {
            return sourceBitmap.getWidth();
        }
        return 0;
    }

    public int getSourceBitmapHeight() {
        if (sourceBitmap != null) {
            return sourceBitmap.getHeight();
        }
        return 0;
    }

    /**
     * Only stores the index. The caller must redraw, and the value must be 0 to 19.
     */
    public void setCurrentModeIndex(int mode) {
        currentMode = mode;
    }

    public void setIs3DMode(boolean is3DMode) {
        this.is3DMode = is3DMode;
    }

    /**
     * Decodes a drawable resource on an io thread and swaps it in as frame3DBitmap in the
     * main-thread callback, so onDraw only sees the finished decode.
     */
    public void load3DFrameBitmap(final int id){
        final Bitmap[] loaded = new Bitmap[1];
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // Each load reads only the bounds and allocates a mutable ARGB_8888 bitmap of
                    // that size, then decodes into it through inBitmap. The shown bitmap is only
                    // replaced on the main thread.
                    op.inJustDecodeBounds = true;
                    op.inMutable = true;
                    BitmapFactory.decodeResource(getResources(), id, op);
                    loaded[0] = Bitmap.createBitmap(op.outWidth, op.outHeight, Bitmap.Config.ARGB_8888);
                    op.inJustDecodeBounds = false;
                    op.inSampleSize = 1;
                    op.inBitmap = loaded[0];
                    loaded[0] = BitmapFactory.decodeResource(getResources(), id, op);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reuse fails, that bitmap is recycled and the resource is decoded into
                    // a fresh bitmap. true is still emitted, so the view redraws either way.
                    if (loaded[0] != null && !loaded[0].isRecycled()){
                        loaded[0].recycle();
                    }
                    loaded[0] = BitmapFactory.decodeResource(getResources(), id);
                }
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object success) {
                // The old frame is recycled only when it is not the very object just loaded.
                if (frame3DBitmap != null && frame3DBitmap != loaded[0] && !frame3DBitmap.isRecycled()) {
                    frame3DBitmap.recycle();
                }
                frame3DBitmap = loaded[0];
                if ((Boolean) success) {
                    postInvalidate();
                }
            }
        });
    }

    /**
     * Leaves matrices, rects and modes unset; updateByReset must run before this view draws.
     */
    public MirrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the values only; call updateByReset afterwards to rebuild rects and modes.
     */
    public void setRatioXY(float xValue, float yValue) {
        this.ratioX = xValue;
        this.ratioY = yValue;
    }

    /**
     * The source must be non-null. The order matters: the matrices, the three rect groups and the
     * layout modes they set must all exist before buildModes reads them.
     */
    public MirrorView(Context context, int width, int height, Bitmap source) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        this.sourceBitmap = source;
        this.bitmapWidth = source.getWidth();
        this.bitmapHeight = source.getHeight();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);

        resetMatrices(width, height);
        updateHalfRects(width, height);
        updateBandRects(width, height);
        updateCellRects(width, height);
        buildModes();
    }

    /**
     * Repeats the constructor's steps for a new canvas size. buildModes creates fresh MirrorMode
     * objects, so any crop moved by dragging is dropped unless the caller puts it back, as
     * saveBitmapToFile does.
     */
    public void updateByReset(int width, int height, boolean invalidate) {
        resetMatrices(width, height);
        updateHalfRects(width, height);
        updateBandRects(width, height);
        updateCellRects(width, height);
        buildModes();
        if (invalidate) {
            postInvalidate();
        }
    }

    /**
     * With canvasW 1000, flipXMatrix sends x 100 to 900 and x 600 to 400, a reflection across x =
     * 500; flipXYMatrix is a half turn about the canvas centre.
     */
    public final void resetMatrices(int canvasW, int canvasH) {
        baseMatrix.reset();
        flipXMatrix.reset();
        flipXMatrix.postScale(-1, 1);
        flipXMatrix.postTranslate(canvasW, 0);

        flipYMatrix.reset();
        flipYMatrix.postScale(1, -1);
        flipYMatrix.postTranslate(0, canvasH);

        flipXYMatrix.reset();
        flipXYMatrix.postScale(-1, -1);
        flipXYMatrix.postTranslate(canvasW, canvasH);
    }

    // Two cells side by side (and four quarter slices), plus the matching source rect in the bitmap.
    public final void updateHalfRects(int canvasW, int canvasH) {
        float width = canvasW;
        // Height of the pair when it fills the width, so the pair as a whole has aspect
        // ratioX:ratioY and each cell is half as wide.
        float cellH = ratioY / ratioX * width;
        float halfW = width / 2.0f;
        float height = canvasH;
        float srcTop = 0.0f;
        float cellW;
        float cellLeft;
        // When the pair would be taller than the canvas, height wins and the pair is centred
        // horizontally. Example: canvas 1000x800 at 1:1 gives cellH 1000 > 800, so cellW = 400 and
        // cellLeft = 100; topLeftHalf is (100,0,500,800) and topRightHalf is (500,0,900,800).
        if (cellH > height) {
            cellW = ratioX / ratioY * height / 2.0f;
            cellLeft = halfW - cellW;
            cellH = height;
        } else {
            cellW = halfW;
            cellLeft = 0.0f;
        }
        float cellTop = (height - cellH) / 2.0f;
        float midX = cellW + cellLeft;
        float cellBottom = cellH + cellTop;
        topLeftHalf = new RectF(cellLeft, cellTop, midX, cellBottom);
        float right = cellW + midX;
        topRightHalf = new RectF(midX, cellTop, right, cellBottom);
        topFull = new RectF(cellLeft, cellTop, right, cellBottom);

        topLayoutMode = 1;
        float srcRight = bitmapWidth;
        float srcBottom = bitmapHeight;
        float srcLeft;
        // The crop must match one cell, ratioX:(2*ratioY). A bitmap at least that wide keeps its
        // full height and is cropped to a centred width (mode 1, horizontal pan); a narrower one
        // keeps its full width and is cropped in height (mode 5). Example: 1200x900 at 1:1 gives a
        // 450-wide crop from x 375 to 825.
        if (bitmapHeight * ratioX <= ratioY * 2.0f * bitmapWidth) {
            srcLeft = (bitmapWidth - ratioX / ratioY * bitmapHeight / 2.0f) / 2.0f;
            srcRight = ratioX / ratioY * bitmapHeight / 2.0f + srcLeft;
        } else {
            srcTop = (bitmapHeight - ratioY / ratioX * (bitmapWidth * 2)) / 2.0f;
            srcBottom = ratioY / ratioX * (bitmapWidth * 2) + srcTop;
            topLayoutMode = 5;
            srcLeft = 0.0f;
        }
        leftPanel = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        leftPanelHalf = new RectF(srcLeft, srcTop, (srcRight - srcLeft) / 2.0f + srcLeft, srcBottom);

        // Quarter-width columns over the pair; in the example above each is 200 wide, running from
        // 100 to 900.
        float slice = cellW / 2.0f;
        float slice1Right = slice + cellLeft;
        topSlice1 = new RectF(cellLeft, cellTop, slice1Right, cellBottom);
        float slice2Right = slice + slice1Right;
        topSlice2 = new RectF(slice1Right, cellTop, slice2Right, cellBottom);
        float slice3Right = slice + slice2Right;
        topSlice3 = new RectF(slice2Right, cellTop, slice3Right, cellBottom);
        topSlice4 = new RectF(slice3Right, cellTop, slice + slice3Right, cellBottom);
    }

    // Two cells stacked vertically, plus the matching source rect in the bitmap.
    public final void updateBandRects(int canvasW, int canvasH) {
        float width = canvasW;
        // Half the height of the stacked pair when it fills the width, so the pair again has
        // aspect ratioX:ratioY.
        float cellH = ratioY / ratioX * width / 2.0f;
        float height = canvasH;
        float cellW;
        float cellLeft;
        // Same fit as the side-by-side case with the cells stacked: canvas 1000x800 at 1:1 gives
        // cellW 800 and cellLeft 100, so topBand is (100,0,900,400) and bottomBand is
        // (100,400,900,800).
        if (cellH * 2.0f > height) {
            cellW = ratioX / ratioY * height;
            cellLeft = (width - cellW) / 2.0f;
            cellH = height / 2.0f;
        } else {
            cellW = width;
            cellLeft = 0.0f;
        }
        float cellTop = (height - cellH * 2.0f) / 2.0f;
        float right = cellW + cellLeft;
        float midY = cellH + cellTop;
        topBand = new RectF(cellLeft, cellTop, right, midY);
        float bottom = cellH + midY;
        bottomBand = new RectF(cellLeft, midY, right, bottom);
        fullBand = new RectF(cellLeft, cellTop, right, bottom);

        float srcRight = bitmapWidth;
        float srcBottom = bitmapHeight;
        bottomLayoutMode = 0;
        float srcTop;
        float srcLeft;
        // Each band has aspect 2*ratioX:ratioY. A bitmap narrower than that is cropped to a
        // centred height (mode 0, vertical pan), a wider one to a centred width (mode 6). Example:
        // 1200x900 at 1:1 crops y 150 to 750.
        if (ratioX * 2.0f * bitmapHeight > bitmapWidth * ratioY) {
            srcTop = (bitmapHeight - ratioY / ratioX * bitmapWidth / 2.0f) / 2.0f;
            srcBottom = ratioY / ratioX * bitmapWidth / 2.0f + srcTop;
            srcLeft = 0.0f;
        } else {
            srcLeft = (bitmapWidth - ratioX / ratioY * (bitmapHeight * 2)) / 2.0f;
            srcRight = ratioX / ratioY * (bitmapHeight * 2) + srcLeft;
            bottomLayoutMode = 6;
            srcTop = 0.0f;
        }
        rightPanel = new RectF(srcLeft, srcTop, srcRight, srcBottom);
    }

    // Four cells in a 2x2 grid, plus the matching source rect in the bitmap.
    public final void updateCellRects(int canvasW, int canvasH) {
        float width = canvasW;
        float cellH = ratioY / ratioX * width / 2.0f;
        float halfW = width / 2.0f;
        float height = canvasH;
        float cellW;
        float cellLeft;
        // Each cell keeps aspect ratioX:ratioY and the grid is centred; canvas 1000x800 at 1:1
        // gives 400x400 cells covering (100,0) to (900,800).
        if (cellH * 2.0f > height) {
            cellW = ratioX / ratioY * height / 2.0f;
            cellLeft = halfW - cellW;
            cellH = height / 2.0f;
        } else {
            cellW = halfW;
            cellLeft = 0.0f;
        }
        float cellTop = (height - cellH * 2.0f) / 2.0f;
        float srcRight = bitmapWidth;
        float srcBottom = bitmapHeight;
        float midX = cellW + cellLeft;
        float midY = cellH + cellTop;
        topLeftCell = new RectF(cellLeft, cellTop, midX, midY);
        float right = cellW + midX;
        topRightCell = new RectF(midX, cellTop, right, midY);
        float bottom = cellH + midY;
        bottomLeftCell = new RectF(cellLeft, midY, midX, bottom);
        bottomRightCell = new RectF(midX, midY, right, bottom);
        fullCell = new RectF(cellLeft, cellTop, right, bottom);

        float srcLeft;
        float srcTop;
        // A bitmap at least as wide as ratioX:ratioY is cropped to a centred width (mode 1),
        // otherwise to a centred height (mode 0); 1200x900 at 1:1 crops x 150 to 1050.
        if (bitmapHeight * ratioX <= bitmapWidth * ratioY) {
            srcLeft = (bitmapWidth - ratioX / ratioY * bitmapHeight) / 2.0f;
            srcRight = ratioX / ratioY * bitmapHeight + srcLeft;
            mainLayoutMode = 1;
            srcTop = 0.0f;
        } else {
            srcTop = (bitmapHeight - ratioY / ratioX * bitmapWidth) / 2.0f;
            srcBottom = ratioY / ratioX * bitmapWidth + srcTop;
            mainLayoutMode = 0;
            srcLeft = 0.0f;
        }
        mainFrame = new RectF(srcLeft, srcTop, srcRight, srcBottom);
    }

    // Builds the 20 mirror layouts from the rects and matrices computed above.
    public final void buildModes() {
        // Layout modes for cells drawn in the mirrored position: 1 becomes 4 and 0 becomes 3,
        // which onTouchEvent reads as the same axis with the drag reversed, while 5 and 6 pass
        // through unchanged.
        int topRight0Layout = topLayoutMode == 0 ? 0 : (topLayoutMode == 5 ? 5 : 4);
        int bottomRightLayout = bottomLayoutMode == 1 ? 1 : (bottomLayoutMode == 6 ? 6 : 3);
        int mainRight0Layout = mainLayoutMode == 0 ? 0 : 4;
        int mainBottomLeftLayout = mainLayoutMode == 1 ? 1 : 3;
        int mainBottomRightLayout = mainLayoutMode == 0 ? 3 : 4;
        // Entries 0 to 3, 10, 11 and 15 mirror one crop into two cells with a single matrix; 4 to
        // 7 and 12 to 14 fill the 2x2 grid; 8 and 9 repeat the crop with the identity
        // alternateMatrix; 16 to 19 spread half the side-by-side crop across four columns.
        modes[0] = new MirrorMode(2, leftPanel, topLeftHalf, topLeftHalf, flipXMatrix, topLayoutMode, topFull);
        modes[1] = new MirrorMode(2, leftPanel, topRightHalf, topRightHalf, flipXMatrix, topRight0Layout, topFull);
        modes[2] = new MirrorMode(2, rightPanel, topBand, topBand, flipYMatrix, bottomLayoutMode, fullBand);
        modes[3] = new MirrorMode(2, rightPanel, bottomBand, bottomBand, flipYMatrix, bottomRightLayout, fullBand);
        modes[4] = new MirrorMode(4, mainFrame, topLeftCell, topLeftCell, topLeftCell, topLeftCell, flipXMatrix, flipYMatrix, flipXYMatrix, mainLayoutMode, fullCell);
        modes[5] = new MirrorMode(4, mainFrame, topRightCell, topRightCell, topRightCell, topRightCell, flipXMatrix, flipYMatrix, flipXYMatrix, mainRight0Layout, fullCell);
        modes[6] = new MirrorMode(4, mainFrame, bottomLeftCell, bottomLeftCell, bottomLeftCell, bottomLeftCell, flipXMatrix, flipYMatrix, flipXYMatrix, mainBottomLeftLayout, fullCell);
        modes[7] = new MirrorMode(4, mainFrame, bottomRightCell, bottomRightCell, bottomRightCell, bottomRightCell, flipXMatrix, flipYMatrix, flipXYMatrix, mainBottomRightLayout, fullCell);
        modes[8] = new MirrorMode(2, leftPanel, topLeftHalf, topRightHalf, alternateMatrix, topLayoutMode, topFull);
        modes[9] = new MirrorMode(2, rightPanel, topBand, bottomBand, alternateMatrix, bottomLayoutMode, fullBand);
        modes[10] = new MirrorMode(2, leftPanel, topLeftHalf, topLeftHalf, flipXYMatrix, topLayoutMode, topFull);
        modes[11] = new MirrorMode(2, rightPanel, topBand, topBand, flipXYMatrix, bottomLayoutMode, fullBand);
        modes[12] = new MirrorMode(4, mainFrame, topLeftCell, topLeftCell, bottomLeftCell, bottomLeftCell, flipXMatrix, baseMatrix, flipXMatrix, mainLayoutMode, fullCell);
        modes[13] = new MirrorMode(4, mainFrame, topLeftCell, bottomRightCell, topLeftCell, bottomRightCell, flipXMatrix, flipXMatrix, baseMatrix, mainLayoutMode, fullCell);
        modes[14] = new MirrorMode(4, mainFrame, bottomLeftCell, topRightCell, bottomLeftCell, topRightCell, flipXMatrix, flipXMatrix, baseMatrix, mainLayoutMode, fullCell);
        modes[15] = new MirrorMode(2, rightPanel, bottomBand, bottomBand, flipYMatrix, bottomRightLayout, fullBand);
        modes[16] = new MirrorMode(4, leftPanelHalf, topSlice1, topSlice3, topSlice3, topSlice1, baseMatrix, flipXMatrix, flipXMatrix, topLayoutMode, topFull);
        modes[17] = new MirrorMode(4, leftPanelHalf, topSlice2, topSlice4, topSlice2, topSlice4, baseMatrix, flipXMatrix, flipXMatrix, topLayoutMode, topFull);
        modes[18] = new MirrorMode(4, leftPanelHalf, topSlice1, topSlice2, topSlice2, topSlice1, baseMatrix, flipXMatrix, flipXMatrix, topLayoutMode, topFull);
        modes[19] = new MirrorMode(4, leftPanelHalf, topSlice4, topSlice3, topSlice3, topSlice4, baseMatrix, flipXMatrix, flipXMatrix, topLayoutMode, topFull);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background goes down first because the centred mirrored area can leave bars at the
        // sides or at the top and bottom.
        canvas.drawColor(ViewUtils.getColor(com.dranebex.photoeditor.R.color.bgCollage));
        if(filteredBitmap == null){
            // The mode is drawn with the identity outer transform. Texts and stickers are not
            // painted here, only in renderToFile.
            drawMode(canvas, sourceBitmap, modes[currentMode], baseMatrix);
        }
        else {
            drawMode(canvas, filteredBitmap, modes[currentMode], baseMatrix);
        }

        if (is3DMode && frame3DBitmap != null && !frame3DBitmap.isRecycled()){
            // drawMode leaves a flip matrix on the canvas, so the identity is set back before the
            // overlay is stretched into frameRect.
            canvas.setMatrix(baseMatrix);
            canvas.drawBitmap(frame3DBitmap, null, modes[currentMode].frameRect, paint);
        }

        // The regular frame is drawn over the 3D frame.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.setMatrix(baseMatrix);
            canvas.drawBitmap(frameBitmap, null, modes[currentMode].frameRect, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Draws the crop two or four times. Each copy's matrix is its flip followed by transform
     * (postConcat), so the reflection happens in canvas coordinates before the outer shift.
     * setMatrix replaces the previous copy's matrix instead of adding to it. A null or recycled
     * bitmap is skipped, but the matrices are still set.
     */
    public final void drawMode(Canvas canvas, Bitmap bitmap, MirrorMode mode, Matrix transform) {
        canvas.setMatrix(transform);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, mode.srcRect, mode.dstRect1, paint);
        }
        Matrix topRightTransform = new Matrix();
        topRightTransform.set(mode.matrix1);
        topRightTransform.postConcat(transform);
        canvas.setMatrix(topRightTransform);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, mode.srcRect, mode.dstRect2, paint);
        }
        // Only four-cell modes get a third and fourth copy; type 2 modes stop after two.
        if (mode.type == 4) {
            Matrix bottomLeftTransform = new Matrix();
            bottomLeftTransform.set(mode.matrix2);
            bottomLeftTransform.postConcat(transform);
            canvas.setMatrix(bottomLeftTransform);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, mode.srcRect, mode.dstRect3, paint);
            }

            Matrix bottomRightTransform = new Matrix();
            bottomRightTransform.set(mode.matrix3);
            bottomRightTransform.postConcat(transform);
            canvas.setMatrix(bottomRightTransform);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, mode.srcRect, mode.dstRect4, paint);
            }
        }
    }

    public void setOnMirrorViewListener(MirrorViewListener mirrorListener) {
        this.mirrorListener = mirrorListener;
    }

    /**
     * Consumes every event and redraws after each one. A drag moves the current mode's crop
     * window, not the view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // viewWidth / 2 is integer division; a touch exactly on the middle counts as the
                // right half.
                if (currentX < viewWidth / 2) {
                    flipX = true;
                }
                else {
                    flipX = false;
                }
                if (currentY < viewHeight / 2) {
                    flipY = true;
                }
                else {
                    flipY = false;
                }
                lastTouchX = currentX;
                lastTouchY = currentY;
                // The cast expects the listener to be a MirrorListener whose owner holds the
                // activity.
                if(mirrorListener != null) {
                    // Leave sticker/text editing and bring the mirror footer back.
                    MirrorPhotoActivity activity = ((MirrorListener) mirrorListener).owner.activity;
                    StickerView stickerView = activity.currentSticker;
                    if (stickerView != null) {
                        stickerView.setInEdit(false);
                    }
                    MirrorView mirrorView = activity.mirrorView;
                    if (mirrorView != null) {
                        mirrorView.clearAllTextSelect();
                    }
                    if (activity.isTextSettingShown) {
                        activity.setTextSettingVisible(false);
                    }
                    if (activity.selectedFooterTab > -1) {
                        activity.hideFooterSubMenus();
                    }
                    activity._$_findCachedViewById(R.id.vLineFooterMirror).setVisibility(View.VISIBLE);
                    activity._$_findCachedViewById(R.id.hsvMirrorFooter).setVisibility(View.VISIBLE);
                    activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                MirrorMode mode = modes[currentMode];
                RectF sourceRect = mode.cropRect;
                // Finger movement in view pixels is applied to the crop one-to-one as bitmap
                // pixels.
                float deltaX = currentX - lastTouchX;
                float deltaY = currentY - lastTouchY;
                // Horizontal panning. Moving the crop left slides the drawn picture right, so the
                // sign flips make the picture under the finger follow it: layout 4 reverses the
                // drag for the mirrored copy, and a start in the left half reverses it again,
                // except in layout 6.
                if (modes[currentMode].layoutMode == 1 || modes[currentMode].layoutMode == 4 || modes[currentMode].layoutMode == 6) {
                    if (modes[currentMode].layoutMode == 4) {
                        deltaX *= -1.0f;
                    }
                    if (flipX && modes[currentMode].layoutMode != 6) {
                        deltaX *= -1.0f;
                    }
                    // Clamps so the crop stays inside the bitmap. Example: a crop from 375 to 825
                    // in a 1200-wide bitmap dragged by 500 would end at 1325, so deltaX becomes
                    // 375 and the crop moves to 750 to 1200.
                    if (sourceRect.left + deltaX < 0.0f) {
                        deltaX = -sourceRect.left;
                    }
                    if (sourceRect.right + deltaX >= bitmapWidth) {
                        deltaX = bitmapWidth - sourceRect.right;
                    }
                    sourceRect.left += deltaX;
                    sourceRect.right += deltaX;
                }
                else if (modes[currentMode].layoutMode == 0 || modes[currentMode].layoutMode == 3 || modes[currentMode].layoutMode == 5) {
                    if (modes[currentMode].layoutMode == 3) {
                        deltaY *= -1.0f;
                    }
                    if (flipY && modes[currentMode].layoutMode != 5) {
                        deltaY *= -1.0f;
                    }
                    if (sourceRect.top + deltaY < 0.0f) {
                        deltaY = -sourceRect.top;
                    }
                    if (sourceRect.bottom + deltaY >= bitmapHeight) {
                        deltaY = bitmapHeight - sourceRect.bottom;
                    }
                    sourceRect.top += deltaY;
                    sourceRect.bottom += deltaY;
                }
                // The float cropRect keeps sub-pixel movement, while the integer srcRect used for
                // drawing gets its rounded copy.
                modes[currentMode].cropRect.round(modes[currentMode].srcRect);
                lastTouchX = currentX;
                lastTouchY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        this.postInvalidate();
        return true;
    }

    /**
     * Rebuilds filteredBitmap on an io thread in the order filter, blur, then the given flare. The
     * main-thread callback records index as flareIndex even when the rebuild failed.
     */
    public void setFlareBitmap(final Bitmap flare, final int index) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    applyFilterAndFlare(MirrorView.this, flare);
                    e.onNext(true);
                } catch (Exception e1) {
                    e.onNext(false);
                    e1.printStackTrace();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object success) {
                if((Boolean) success){
                    postInvalidate();
                }
                flareIndex = index;
            }
        });
    }

    /**
     * Works in place on filteredBitmap. updateFilterBitmap and updateFilterProgressBitmap assign a
     * new filteredBitmap just before calling here, so blur and flare are not stacked on an earlier
     * result.
     */
    private void setFlareAndBlurWithFilter(Bitmap flare){
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            // The blur runs on a mutable copy, and its result replaces filteredBitmap.
            if (blurRadius > 0){
                Bitmap blurBitmap = filteredBitmap.copy(filteredBitmap.getConfig(), true);
                filteredBitmap = BlurProcessor.process(blurBitmap, blurRadius);
            }
            if (flare != null && !flare.isRecycled()){
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setFilterBitmap(true);
                // SCREEN blending only lightens, so the dark parts of the flare leave the photo
                // unchanged.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                Matrix mFlareManipulationMatrix = new Matrix();
                // Stretches the flare over the whole bitmap without keeping its aspect: a 600x450
                // flare over a 1200x900 image is scaled by 2 on both axes.
                float scale_x = (float) filteredBitmap.getWidth() / flare.getWidth();
                float scale_y = (float) filteredBitmap.getHeight() / flare.getHeight();
                mFlareManipulationMatrix.reset();
                final Canvas canvas = new Canvas(filteredBitmap);
                mFlareManipulationMatrix.postScale(scale_x,scale_y);
                canvas.drawBitmap(flare, mFlareManipulationMatrix, paint);
            }
        }
    }

    /**
     * A blur radius of 0 or less skips blurring. filterType -1 and 0 both give an unfiltered copy;
     * flareIndex starts at -1.
     */
    public int blurRadius;
    public int filterType = -1;
    public int flareIndex = -1;
    /** The strength last set with the filter's slider; null while the filter has its default. */
    public Float filterProgress;
    /**
     * Chooses the base image: a plain mutable copy for filterType -1 or 0, otherwise currentFilter
     * at filterProgress strength when one was set, else at its default. A null result falls back
     * to a plain copy before blur and flare are added.
     */
    public static void applyFilterAndFlare(MirrorView layout, Bitmap flare){
        if (layout.filterType > -1) {
            if (layout.filterType == 0) {
                layout.filteredBitmap = layout.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if(layout.currentFilter != null){
                layout.filteredBitmap = layout.filterProgress != null
                        ? FilterFactory.changeFilterProgress(layout.sourceBitmap, layout.currentFilter, layout.filterProgress)
                        : FilterFactory.changeFilter(layout.sourceBitmap, layout.currentFilter);
            }
        }
        else {
            layout.filteredBitmap = layout.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if(layout.filteredBitmap == null){
            layout.filteredBitmap = layout.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        layout.setFlareAndBlurWithFilter(flare);

    }

    /**
     * Adds blur and flare to the current filteredBitmap without rebuilding it first.
     */
    public static void applyFlareAndBlur(MirrorView layout, Bitmap flare){
        layout.setFlareAndBlurWithFilter(flare);
    }

    /**
     * Applies a filter on an io thread, with type 0 meaning the plain copy. The flare for
     * flareIndex is reloaded at source size and reapplied, and filterProgress is cleared so the
     * new filter starts at its default strength. filterType is stored only in the main-thread
     * callback.
     */
    public void updateFilterBitmap(final int type, final FilterBean filterBean) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    if (type == 0) {
                        filteredBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                    else {
                        filteredBitmap = FilterFactory.changeFilter(sourceBitmap, filterBean);
                    }
                    Bitmap flareBitmap = FlareBitmaps.getFlareBitmap(flareIndex, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    applyFlareAndBlur(MirrorView.this, flareBitmap);
                    currentFilter = filterBean;
                    filterProgress = null;
                    e.onNext(true);
                } catch (Exception e1) {
                    e.onNext(false);
                    e1.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object success) {

                // Hides the progress indicator whether or not filtering succeeded.
                if(mirrorListener != null) {
                    View pb = ((MirrorListener) mirrorListener).owner.activity._$_findCachedViewById(R.id.pbMirror);
                    pb.setVisibility(View.GONE);
                }
                if ((Boolean) success) {
                    postInvalidate();
                }
                filterType = type;
            }
        });


    }


    /**
     * The slider counterpart of updateFilterBitmap. Storing filterProgress lets a later
     * setFlareBitmap rebuild the same strength through applyFilterAndFlare; filterType is left
     * unchanged.
     */
    public void updateFilterProgressBitmap(final FilterBean filterBean,final float progress) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    filteredBitmap = FilterFactory.changeFilterProgress(sourceBitmap, filterBean, progress);
                    Bitmap flareBitmap = FlareBitmaps.getFlareBitmap(flareIndex, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    applyFlareAndBlur(MirrorView.this, flareBitmap);
                    currentFilter = filterBean;
                    filterProgress = progress;
                    e.onNext(true);
                } catch (Exception e1) {
                    e.onNext(false);
                    e1.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object success) {
                if ((Boolean) success) {
                    postInvalidate();
                }
            }
        });
    }

    /**
     * Recycles the current frame before taking the new one; passing null just removes the frame.
     */
    public void setFrame(Bitmap framebmp){
        if(frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if(framebmp == null){
            postInvalidate();
            return;
        }
        frameBitmap = framebmp;
        postInvalidate();
    }

    /**
     * Inserts at index. Stickers later in the list are drawn on top in renderToFile.
     */
    public void addStickerView(int index, StickerView stickerView) {
        stickerViews.add(index, stickerView);
    }

    public void addStickerView(StickerView stickerView) {
        stickerViews.add(stickerView);
    }

    public DrawTextView getCurrentTextView() {
        return currentTextView;
    }

    /**
     * Deselects the previous text view when another one takes its place.
     */
    public void setCurrentTextView(DrawTextView currentTextView) {
        if (this.currentTextView != null && this.currentTextView != currentTextView) {
            this.currentTextView.setEditSelected(false);
        }
        this.currentTextView = currentTextView;
    }

    public void setCurrentTextSelect(boolean select) {
        if (currentTextView != null) {
            currentTextView.setEditSelected(select);
        }
    }

    /**
     * Called on every touch-down so that no text view stays selected.
     */
    public void clearAllTextSelect() {
        if (textViews != null) {
            for (DrawTextView textItem : textViews) {
                textItem.setEditSelected(false);
            }
        }
    }

    // Renders the current mode with texts, frame and stickers at the given size and writes it to filePath.
    public static boolean renderToFile(final MirrorView layout, String filePath, int renderWidth, int renderHeight, Bitmap.CompressFormat format, RectF sourceRect) {
        // renderScale is fixed at 1, so the output canvas equals the requested size and text
        // matrices are only shifted.
        RectF activeSourceRect = sourceRect;
        float renderScale = 1f;
        int outputWidth = Math.round(renderWidth * renderScale);
        int outputHeight = Math.round(renderHeight * renderScale);

        // Rebuilds rects, matrices and modes for the export size without redrawing the screen.
        // This replaces the mode objects, so the crop is restored from sourceRect below.
        layout.updateByReset(outputWidth, outputHeight, false);

        int finalWidth = Math.round(layout.modes[layout.currentMode].frameRect.width());
        int finalHeight = Math.round(layout.modes[layout.currentMode].frameRect.height());

        // Trims the frame to even pixel sizes; an 801x600 frame gives an 800x600 bitmap.
        if (finalWidth % 2 == 1) {
            finalWidth--;
        }
        if (finalHeight % 2 == 1) {
            finalHeight--;
        }

        Bitmap outputBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Matrix centerTransform = new Matrix();
        centerTransform.reset();
        // Shifts the centred frame to the bitmap origin. Example: a frame of (100,0,900,800) on a
        // 1000x800 render gives an 800x800 bitmap with dx = -100 and dy = 0.
        float dx = -(outputWidth - finalWidth) / 2.0f;
        float dy = -(outputHeight - finalHeight) / 2.0f;
        centerTransform.postTranslate(dx, dy);
        MirrorMode mode = layout.modes[layout.currentMode];
        // The crop captured before the reset keeps the user's pan in the export.
        mode.setSrcRect(activeSourceRect);

        if(layout.filteredBitmap == null){
            layout.drawMode(canvas, layout.sourceBitmap, mode, centerTransform);
        }else {
            layout.drawMode(canvas, layout.filteredBitmap, mode, centerTransform);
        }

        if(layout.is3DMode && layout.frame3DBitmap != null && !layout.frame3DBitmap.isRecycled()){
            canvas.setMatrix(centerTransform);
            canvas.drawBitmap(layout.frame3DBitmap, null, layout.modes[layout.currentMode].frameRect, layout.paint);
        }

        // Texts are drawn after the image and the 3D frame but before the frame and stickers, each
        // with its own matrix plus the same shift.
        if (layout.textItems != null) {
            for (int i = 0; i < layout.textItems.size(); i++) {
                TextData item = layout.textItems.get(i);
                Matrix itemMatrix = new Matrix();
                itemMatrix.set(item.matrix);
                itemMatrix.postScale(renderScale, renderScale);
                itemMatrix.postTranslate(dx, dy);
                canvas.setMatrix(itemMatrix);
                float paddingLeft = 10f;
                float paddingTop = 10f;
                float paddingRight = 10f;
                float paddingBottom = 10f;

                // The box is the text bounds grown by the item's padding and then inset by 10 px
                // on each side; the right edge uses 1.1 times the horizontal padding.
                float left = (item.textX - item.paddingHorizontal) + paddingLeft;
                float top = ((item.textY - item.getTextBoundText().height()) - item.paddingVertical) + paddingTop;
                float right = (item.textX + item.getTextBoundText().width()) + (item.paddingHorizontal * 1.1f) - paddingRight;
                float bottom = (item.textY + item.paddingVertical) - paddingBottom;

                Paint bgPaint = null;
                if (item.backgroundColor != 0) {
                    bgPaint = new Paint();
                    bgPaint.setColor(item.backgroundColor);
                    bgPaint.setAntiAlias(true);
                }
                // A gradient background replaces any solid colour, because bgPaint is created
                // anew.
                if (item.backgroundGradient != null && item.backgroundGradient.type != 0) {
                    bgPaint = new Paint();
                    bgPaint.setAntiAlias(true);
                    item.backgroundGradient.setRectDrawInfo(left, top, (int) (right - left), (int) (bottom - top));
                    bgPaint.setShader(item.backgroundGradient.getDrawGradientShader());
                }
                if (bgPaint != null) {
                    if (item.cornerRadius == 0f) {
                        canvas.drawRect(left, top, right, bottom, bgPaint);
                    } else {
                        RectF rect = new RectF(left, top, right, bottom);
                        canvas.drawRoundRect(rect, item.cornerRadius, item.cornerRadius, bgPaint);
                    }
                }

                // The solid border is drawn only when borderColor is non-zero.
                int strokeColor = item.borderColor;
                Paint strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                if (strokeColor != 0) {
                    strokePaint.setColor(strokeColor);
                    strokePaint.setStrokeWidth(item.borderWidth);
                    if (item.cornerRadius == 0f) {
                        canvas.drawRect(left, top, right, bottom, strokePaint);
                    } else {
                        RectF rect = new RectF(left, top, right, bottom);
                        canvas.drawRoundRect(rect, item.cornerRadius, item.cornerRadius, strokePaint);
                    }
                }
                // A gradient border is drawn as well as any solid border, not instead of it.
                if (item.borderGradient != null && item.borderGradient.type != 0) {
                    item.borderGradient.setRectDrawInfo(left, top, (int) (right - left), (int) (bottom - top));
                    strokePaint.setShader(item.borderGradient.getDrawGradientShader());
                    strokePaint.setStrokeWidth(item.borderWidth);
                    if (item.cornerRadius == 0f) {
                        canvas.drawRect(left, top, right, bottom, strokePaint);
                    } else {
                        RectF rect = new RectF(left, top, right, bottom);
                        canvas.drawRoundRect(rect, item.cornerRadius, item.cornerRadius, strokePaint);
                    }
                }
                // The outline is the text drawn filled and stroked with a widened stroke, so it
                // shows as an outline behind the real text. Fake-bold text gets 1 dp more.
                if (item.strokeColor != 0) {
                    Paint shadowPaint = new Paint();
                    shadowPaint.setTextSize(item.textPaint.getTextSize());
                    shadowPaint.setTypeface(item.textPaint.getTypeface());
                    shadowPaint.setFlags(item.textPaint.getFlags());
                    shadowPaint.setAlpha(item.textPaint.getAlpha());
                    shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    shadowPaint.setColor(item.strokeColor);
                    shadowPaint.setAntiAlias(true);
                    shadowPaint.setFakeBoldText(true);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                    // Only the first of skew, underline or strike-through found on the text paint
                    // is copied to the outline.
                    if (item.textPaint.getTextSkewX() != 0f) {
                        shadowPaint.setTextSkewX(item.textPaint.getTextSkewX());
                    } else if (item.textPaint.isUnderlineText()) {
                        shadowPaint.setUnderlineText(true);
                    } else if (item.textPaint.isStrikeThruText()) {
                        shadowPaint.setStrikeThruText(true);
                    }
                    if (item.textPaint.isFakeBoldText()) {
                        shadowPaint.setStrokeWidth(item.textPaint.getStrokeWidth() + item.strokeWidth + ImageUtils.dpToPx(1));
                    } else {
                        shadowPaint.setStrokeWidth(item.textPaint.getStrokeWidth() + item.strokeWidth);
                    }
                    canvas.drawText(item.text, item.textX, item.textY, shadowPaint);
                }
                // The real text goes on top of the outline, drawn with the item's own paint.
                canvas.drawText(layout.textItems.get(i).text, item.textX, item.textY, item.textPaint);

            }
        }
        if (layout.frameBitmap != null && !layout.frameBitmap.isRecycled()) {
            canvas.setMatrix(centerTransform);
            canvas.drawBitmap(layout.frameBitmap, null, layout.modes[layout.currentMode].frameRect, layout.paint);
        }
        // drawBitmap with a matrix adds to the canvas matrix, so each sticker's matrix is followed
        // by the centring shift.
        if (layout.stickerViews != null && layout.stickerViews.size() > 0) {
            canvas.setMatrix(centerTransform);
            for (int i = 0; i < layout.stickerViews.size(); i++) {
                canvas.drawBitmap(layout.stickerViews.get(i).getmBitmap(), layout.stickerViews.get(i).getBitmapMatrix(), layout.stickerViews.get(i).getDrawPaint());
            }
        }

        // Writes at quality 100, as JPEG when no format is given. Returns false on an I/O error;
        // the output bitmap is recycled only after a successful write.
        try {
            FileOutputStream outputStream = new FileOutputStream(filePath);
            Bitmap.CompressFormat compressFormat = format;
            if (compressFormat == null) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }
            outputBitmap.compress(compressFormat, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            outputBitmap.recycle();
            return true;
        } catch (IOException e1) {
            return false;
        }
    }

    /**
     * Captures the crop before renderToFile rebuilds the modes. Both subscribeOn and observeOn use
     * the main thread, so rendering and writing run there.
     */
    public void saveBitmapToFile(final String filePath, final int renderWidth, final int renderHeight, final Bitmap.CompressFormat format) {
        final RectF cropRect = modes[currentMode].cropRect;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean rendered = MirrorView.renderToFile(MirrorView.this, filePath, renderWidth, renderHeight, format, cropRect);
            emitter.onNext(rendered);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object success) {
                // Runs after both success and failure; only success opens the share screen, marks
                // the activity result OK and scans the file.
                if (mirrorListener != null) {

                    boolean result = (Boolean) success;
                    MirrorPhotoActivity activity = ((MirrorListener) mirrorListener).owner.activity;
                    activity._$_findCachedViewById(R.id.pbMirror).setVisibility(View.GONE);

                    if (result) {
                        SharePhotoActivity.Companion.start(activity, filePath != null ? filePath : "", 1);
                        activity.setResult(Activity.RESULT_OK);
                        ImageUtils.scanFile(filePath);
                    }
                }
                // Rebuilds the layout once more, then puts the captured crop back into the new
                // current mode.
                updateByReset(renderWidth, renderHeight, false);
                modes[currentMode].setSrcRect(cropRect);


            }
        });

    }

    public interface MirrorViewListener {
    }

    public ArrayList<DrawTextView> getTextViewList() {
        return textViews;
    }

    /**
     * Removes from both parallel lists so their indexes stay aligned.
     */
    public void removeText(TextData item, DrawTextView view) {
        if (textItems != null) {
            textItems.remove(item);
        }
        if (textViews != null) {
            textViews.remove(view);
        }
    }

    /**
     * Appends to both lists, so item and view share an index.
     */
    public void addText(TextData item, DrawTextView view) {
        textItems.add(item);
        textViews.add(view);
    }

    public ArrayList<StickerView> getStickerViews() {
        return stickerViews;
    }

    /**
     * Frees every bitmap and sticker. stickerViews becomes null, so getStickerViews returns null
     * afterwards and renderToFile skips stickers. Any exception is only logged.
     */
    public void onDestroy(){
        try {
            if (sourceBitmap != null){
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if (filteredBitmap != null){
                filteredBitmap.recycle();
                filteredBitmap = null;
            }

            if (frameBitmap != null){
                frameBitmap.recycle();
                frameBitmap = null;
            }

            if (frame3DBitmap != null){
                frame3DBitmap.recycle();
                frame3DBitmap = null;
            }
            if (stickerViews != null) {
                for (StickerView stickerView : stickerViews) {
                    stickerView.destroySticker();
                }
                stickerViews = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
