package com.dranebex.photoeditor.module.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.SeekBar;

import androidx.core.view.GestureDetectorCompat;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.widget.StickerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.frame.CollagePhotoListener;
import app.photo.editor.helper.collage.CollageFactory;
import app.photo.editor.helper.collage.CollageLayout;
import app.photo.editor.helper.collage.CollageRow;
import app.photo.editor.helper.collage.CollageShape;
import app.photo.editor.helper.collage.RotateHelper;
import app.photo.editor.helper.collage.ShapeEntry;
import app.billing.ImageUtils;
import effects.image.blur.core.BlurProcessor;
import app.storage.StoragePaths;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;
import app.photo.editor.bean.CollagePhotoBean;
import app.photo.editor.util.ViewUtils;

public class CollageView extends View {

    /**
     * Empty marker type: every place that uses the listener casts it to CollagePhotoListener, so
     * any listener set here must be that class.
     */
    public interface CollageViewListener {
    }

    /**
     * One row per layout variant from CollageFactory; every row holds the same number of shapes,
     * one per entry of shapeBitmaps, and is replaced wholesale by rebuildCollage and deleteBitmap.
     */
    public List<CollageRow> collageRows;
    /**
     * Parallel to collageRows: entry j is the minimum smallestDistance over the shapes of row j,
     * and setPathPaddingAt divides it by 250 to turn a padding value into a path inset, so it must
     * be filled before padding is applied to that row.
     */
    public List<Float> shapeDistances;
    /**
     * Set by getRatio; the drawing area is ratioX * containerWidth wide and ratioY *
     * containerWidth tall, so both sides are measured against the width.
     */
    public float ratioX;
    public float ratioY;
    /**
     * Requested aspect as width part and height part; getRatio uses mulY / mulX, and the default
     * of 1 by 1 gives a square.
     */
    public float mulX = 1.0f;
    public float mulY = 1.0f;
    /**
     * Top-left corner of the drawing area inside the view, computed by updateLayoutOffset and
     * passed to every new or re-laid CollageShape.
     */
    public int offsetX;
    public int offsetY;
    public int containerWidth;
    public int containerHeight;

    /**
     * Index into collageRows of the layout that is shown; setCollageIndex wraps it around at both
     * ends.
     */
    public int collageIndex = 0;
    public boolean scrapBookMode = false;
    /**
     * Owned ARGB_8888 copies of the source photos; entry i feeds cell i, and scrapbook selection
     * reorders this array together with the cells.
     */
    public Bitmap[] shapeBitmaps;
    /**
     * background bitmap
     */
    public Bitmap patternBitmap;
    /**
     * Only used in backgroundMode 0: when non-null its shader replaces the plain color of
     * patternPaint at draw time, sized to the drawing area on screen and to the output size when
     * saving.
     */
    public GradientData patternGradient = null;
    /**
     * Scale about the centre of the drawing area, built by setCollageSize and applied only in grid
     * mode.
     */
    public Matrix sizeMatrix;
    /**
     * Scale set by setCollageSize; saveBitmap applies it about the output centre and onDraw
     * divides its layer bounds by it.
     */
    public float collageScale = 1.0f;
    /**
     * Screen rectangle of the collage; onDraw recomputes it each frame from the offsets and the
     * ratio.
     */
    public RectF drawingRect;
    /**
     * Drawn only by saveBitmap, stretched over the whole output; onDraw does not draw it.
     */
    public Bitmap frameBitmap;
    /**
     * bgPaint fills the whole view and, in scrapbook mode, the strips around the drawing area;
     * strokePaint outlines the selected grid cell 10 px wide.
     */
    public Paint bgPaint;
    public Paint patternPaint;
    public Paint bitmapPaint;
    public Paint strokePaint;
    /**
     * 0 draws patternPaint over the drawing area; any other value draws blurBitmap through
     * bitmapRect instead. setBlurBitmap sets 1 or 2 and setPatternPaintBitmap sets 1.
     */
    public int backgroundMode;
    /**
     * Source rectangle inside blurBitmap: the centred crop with the mulX:mulY aspect, computed by
     * updateBitmapRect.
     */
    public Rect bitmapRect;
    public RectF bitmapRectF;

    /**
     * listener to communicate with activity
     */
    public CollageViewListener collageListener;
    /**
     * Kept so that every rebuild and row switch can put the same CornerPathEffect back on the new
     * shapes.
     */
    public float cornerRadius;
    /**
     * Last padding passed to setPathPaddingAt; one value shared by all rows and reapplied after
     * every rebuild.
     */
    public float pathPadding = 0.0f;
    public CollageShape currentShape;
    /**
     * Nine-patch handed to each scrapbook cell when it is created.
     */
    public NinePatchDrawable shadowDrawable;
    /**
     * Last position of the panning pointer; each ACTION_MOVE translates the cell by the difference
     * from it.
     */
    public float lastX;
    public float lastY;
    /**
     * Value of shapeIndex at ACTION_DOWN; a tap that lands again on that same cell deselects it in
     * selectShapeAt.
     */
    public int previousShapeIndex = -1;
    /**
     * Text layers: textItems are rendered into the saved image, textViews are the on-screen
     * editors whose selection state this class toggles.
     */
    public ArrayList<TextData> textItems = new ArrayList<TextData>();
    public ArrayList<DrawTextView> textViews = new ArrayList<DrawTextView>();
    public DrawTextView currentTextView = null;

    /**
     * Only the parent view is set up here; the collage state is built by the constructor that
     * takes the bitmaps.
     */
    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Installs new versions of the photos while keeping the user's framing: the photos are copied,
     * all rows are rebuilt, each cell is re-laid for the current aspect, padding and fitting are
     * reapplied, and each cell then gets back the matrix it had before. The old matrices come from
     * the row that was shown and are copied into every row whose cell count matches.
     */
    public void updateFilterShape(Bitmap[] bitmaps) {
        this.shapeBitmaps = new Bitmap[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            this.shapeBitmaps[i] = bitmaps[i].copy(Bitmap.Config.ARGB_8888, true);
        }
        // Captured before rebuildCollage clears collageRows, so the previous pan and zoom of each
        // cell can be copied back afterwards.
        CollageShape[] shapes = collageRows.get(collageIndex).shapes;
        rebuildCollage(bitmaps.length);
        final int LINE_COUNT = collageRows.get(collageIndex).shapes.length;
        PointF ratioPoint = getRatio();
        updateLayoutOffset();
        // The layout is sized to the aspect-corrected area; for example with mulX 1, mulY 2 and
        // containerWidth 800, getRatio gives 0.625 by 1.25, so the cells are laid out in 500 by
        // 1000.
        CollageFactory collage = CollageFactory.createCollage(LINE_COUNT, (int) (ratioPoint.x * containerWidth), (int) (ratioPoint.y * containerWidth), scrapBookMode);
        shapeDistances.clear();
        for (int j = 0; j < collageRows.size(); j++) {
            // A single-cell layout only needs cell 0 of the new points.
            if (LINE_COUNT == 1) {
                collageRows.get(j).shapes[0].changeRatio(collage.layouts.get(j).cellPoints.get(0), null, offsetX, offsetY, scrapBookMode, 0, (int) (ratioPoint.x * containerWidth), (int) (ratioPoint.y * containerWidth));
            } else {
                for (int i = 0; i < LINE_COUNT; i++) {
                    collageRows.get(j).shapes[i].changeRatio(collage.layouts.get(j).cellPoints.get(i), null, offsetX, offsetY, scrapBookMode, i, (int) (ratioPoint.x * containerWidth), (int) (ratioPoint.y * containerWidth));
                }
            }
            // The distance is stored before setPathPaddingAt reads shapeDistances.get(j) for this
            // same row.
            float smallDistance = minShapeDistance(collageRows.get(j).shapes);
            String message = "Small distance: " + smallDistance;
            shapeDistances.add(smallDistance);
            setPathPaddingAt(j, pathPadding);
            if (!scrapBookMode) {
                for (int i = 0; i < collageRows.get(j).shapes.length; i++) {
                    // In grid mode each photo is refitted to its reshaped cell before the old
                    // matrix is restored over it.
                    collageRows.get(j).shapes[i].setScaleMatrix(1);
                }
            }

            // Old matrices are only restored when the cell count is unchanged, so indices still
            // refer to the same photos.
            if (shapes != null && shapes.length == collageRows.get(j).shapes.length) {
                for (int i = 0; i < collageRows.get(j).shapes.length; i++) {
                    if (shapes[i].matrix != null) {
                        collageRows.get(j).shapes[i].matrix.set(shapes[i].matrix);
                    }
                }
            }
        }
        // The rebuilt shapes of the current row get the stored corner radius back.
        setCornerRadius(cornerRadius);
        // The new aspect changes the crop of the blurred background, so its source rectangle is
        // recomputed.
        if (blurBitmap != null) {
            updateBitmapRect(blurBitmap.getWidth(), blurBitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * The rate is multiplied by 125 before use; for example a rate of 0.4 gives a padding of 50 on
     * the current row.
     */
    public void setPathPaddingRate(float pathPadding) {
        setPathPaddingAt(collageIndex, 125 * pathPadding);
    }

    /**
     * The radius is a fraction of half the container width; for example width 1000 and rate 0.1
     * give a radius of 50.
     */
    public void setCornerRate(float cornerRate) {
        setCornerRadius(0.5f * containerWidth * cornerRate);
    }

    /**
     * Stores the radius and sets a fresh CornerPathEffect on the fill and border paints of the
     * current row only; other rows receive it when setCollageIndex switches to them.
     */
    private void setCornerRadius(float radius) {
        cornerRadius = radius;
        CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
        for (int i = 0; i < collageRows.get(collageIndex).shapes.length; i++) {
            CollageShape shape = collageRows.get(collageIndex).shapes[i];
            shape.fillPaint.setPathEffect(cornerPathEffect);
            shape.borderPaint.setPathEffect(cornerPathEffect);
        }
        postInvalidate();
    }

    /**
     * The count comes from row 0 since all rows hold the same number of cells; it is 0 when no
     * rows exist yet.
     */
    public int getShapeImageCount() {
        if (collageRows == null || collageRows.get(0).shapes == null) return 0;
        return collageRows.get(0).shapes.length;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public RectF getDrawingAreaRect() {
        return drawingRect;
    }

    /**
     * Only stores the aspect; it takes effect the next time getRatio runs, for example through
     * updateShapeListRatio or updateLayoutOffset.
     */
    public void setMulXY(float x, float y) {
        this.mulX = x;
        this.mulY = y;
    }

    /**
     * The previous frame is recycled before the new one is kept, so a caller must not go on using
     * a bitmap it passed in earlier.
     */
    public void setFrame(Bitmap bitmap) {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        frameBitmap = bitmap;
    }

    /**
     * Wraps the index around: with 5 rows, 5 becomes 0 and -1 becomes 4. The newly shown row then
     * gets the current corner radius and padding, since those setters only touched the row shown
     * at the time.
     */
    public void setCollageIndex(int collageIndex) {
        this.collageIndex = collageIndex;
        if (this.collageIndex >= collageRows.size()) {
            this.collageIndex = 0;
        }
        if (this.collageIndex < 0) {
            this.collageIndex = collageRows.size() - 1;
        }
        CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerRadius);
        for (int i = 0; i < collageRows.get(this.collageIndex).shapes.length; i++) {
            CollageShape shape = collageRows.get(this.collageIndex).shapes[i];
            shape.fillPaint.setPathEffect(cornerPathEffect);
            shape.borderPaint.setPathEffect(cornerPathEffect);
            // The inset is the row's smallest distance over 250 times the padding, then grid cells
            // are kept scaled and positioned inside their new bounds.
            collageRows.get(this.collageIndex).shapes[i].scalePath((shapeDistances.get(this.collageIndex) / 250) * pathPadding, containerWidth, containerWidth);

            if (!scrapBookMode) {
                collageRows.get(this.collageIndex).shapes[i].checkScaleBounds();
                collageRows.get(this.collageIndex).shapes[i].checkBoundries();
            }
        }
        postInvalidate();
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    /**
     * Removes the selected photo when there is a selection and more than one photo. All rows are
     * rebuilt for the smaller count, scrapbook cells keep their positions, the view returns to
     * layout 0, and the activity's photo list, layout icons and footer are brought in line.
     */
    public void deleteBitmap() {
        int deleteIndex = shapeIndex;
        if (deleteIndex >= 0 && deleteIndex < getShapeImageCount() && getShapeImageCount() != 1) {
            int newCount = getShapeImageCount() - 1;
            Bitmap[] bitmaps = new Bitmap[newCount];
            CollageShape[] oldShapes = collageRows.get(0).shapes;
            int next = 0;
            // Copies every old bitmap except the deleted one; for example deleting index 1 of 4
            // leaves the old entries 0, 2 and 3.
            for (int i = 0; i < newCount + 1; i++) {
                if (i != deleteIndex) {
                    bitmaps[next] = shapeBitmaps[i];
                    next++;
                }
            }
            // The deleted photo and the bitmap held by its cell in row 0 are released before the
            // rows are discarded.
            shapeBitmaps[deleteIndex].recycle();
            collageRows.get(0).shapes[deleteIndex].bitmap.recycle();
            collageRows.clear();
            shapeDistances.clear();
            // The new layouts are square at containerWidth; grid mode re-lays them for the aspect
            // through updateShapeListRatio further down.
            CollageFactory collage = CollageFactory.createCollage(newCount, containerWidth, containerWidth, scrapBookMode);
            int size = collage.layouts.get(0).cellPoints.size();
            shapeBitmaps = bitmaps;
            for (int j = 0; j < collage.layouts.size(); j++) {
                CollageShape[] shapes = new CollageShape[size];
                CollageLayout layout = collage.layouts.get(j);
                for (int i = 0; i < newCount; i++) {
                    boolean hasMask = false;
                    int maskRes = 0;
                    if (layout.maskEntries != null && !layout.maskEntries.isEmpty()) {
                        // All mask entries are scanned, so if several name the same cell the last
                        // one wins.
                        for (ShapeEntry entry : layout.maskEntries) {
                            if (i == entry.cellIndex) {
                                maskRes = entry.maskRes;
                                hasMask = true;
                            }
                        }
                    }
                    PointF[] points = layout.cellPoints.get(i);
                    Bitmap maskBitmap = null;
                    if (hasMask) {
                        // Mask bitmaps are decoded once and cached in maskBitmaps at their index
                        // in maskIds, shared by all rows; a mask resource missing from maskIds
                        // leaves the cell with a null mask.
                        int maskIndex = indexOfMask(maskRes);
                        if (maskIndex >= 0) {
                            if (maskBitmaps == null) {
                                maskBitmaps = new Bitmap[maskIds.length];
                            }
                            if (maskBitmaps[maskIndex] == null) {
                                maskBitmaps[maskIndex] = ImageUtils.getAlphaBitmapFromRes(maskRes);
                            }
                            maskBitmap = maskBitmaps[maskIndex];
                        }
                        shapes[i] = new CollageShape(points, shapeBitmaps[i], null, offsetX, offsetY, maskBitmap, scrapBookMode, i, removeBitmap, scaleBitmap, containerWidth);
                    } else {
                        int[][] options = layout.cellOptions;
                        // Per-cell options are passed only when the layout has an entry for this
                        // index.
                        shapes[i] = new CollageShape(points, shapeBitmaps[i], options != null && i < options.length && i >= 0 ? options[i] : null, offsetX, offsetY, scrapBookMode, i, removeBitmap, scaleBitmap, containerWidth);
                    }
                    if (scrapBookMode) {
                        shapes[i].shadowDrawable = shadowDrawable;
                        shapes[i].contentRect.round(new Rect());
                    }
                }
                if (scrapBookMode) {
                    // keep the positions of the remaining cells
                    for (int i = 0; i < oldShapes.length; i++) {
                        if (i < deleteIndex) {
                            shapes[i].matrix.set(oldShapes[i].matrix);
                        }
                        if (i > deleteIndex) {
                            shapes[i - 1].matrix.set(oldShapes[i].matrix);
                        }
                    }
                }
                CollageRow row = new CollageRow(shapes);
                int selected = layout.selectedIndex;
                // The layout's preset highlighted cell is taken only when it is a valid index in
                // this row.
                if (selected >= 0 && selected < row.shapes.length) {
                    row.selectedIndex = selected;
                }
                collageRows.add(row);
                shapeDistances.add(minShapeDistance(shapes));
            }
            collageIndex = 0;
            if (!scrapBookMode) {
                updateShapeListRatio(containerWidth);
            }
            clearShapeSelection();
            postInvalidate();
            // With one photo left the padding goes to 0, and an unscaled grid collage is shrunk to
            // the 3 percent size.
            if (newCount == 1) {
                setPathPaddingAt(0, 0.0F);
                if (collageScale == 1.0F && !scrapBookMode) {
                    setCollageSize(3);
                }
            }
            if (collageListener != null) {
                // The activity's photo list is kept parallel to the cells by removing the entry at
                // the same index.
                CollagePhotoActivity activity = ((CollagePhotoListener) collageListener).activity;
                if (deleteIndex >= 0 && deleteIndex < activity.collagePhotoBeans.size()) {
                    activity.collagePhotoBeans.remove(deleteIndex);
                }
                if (newCount == 1) {
                    if (!activity.freestyleMode) {
                        activity.setupSingleImageLayout();
                    }
                }
                if (!activity.freestyleMode) {
                    if (activity.iconAdapter != null) {
                        activity.iconAdapter.selectedIndex = 0;
                    }
                    if (activity.iconAdapter != null) {
                        // The icon set is indexed by photo count minus one.
                        activity.iconAdapter.icons = CollageFactory.collageIcons[newCount - 1];
                    }
                    if (activity.iconAdapter != null) {
                        activity.iconAdapter.notifyDataSetChanged();
                    }
                }
                activity._$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.VISIBLE);
                activity._$_findCachedViewById(R.id.vLineFooter).setVisibility(View.VISIBLE);
                activity._$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the selected cell's photo with a new bitmap, recycling the old one, then re-lays
     * all rows exactly as updateFilterShape does while keeping the cells' matrices; nothing
     * happens when no cell is selected or the index is out of range.
     */
    public void replaceShapeBitmap(Bitmap bitmap) {
        if (this.shapeBitmaps == null || shapeIndex < 0 || this.shapeBitmaps.length <= shapeIndex) {
            return;
        }
        this.shapeBitmaps[shapeIndex].recycle();
        this.shapeBitmaps[shapeIndex] = null;
        this.shapeBitmaps[shapeIndex] = bitmap;
        // Snapshot of the current row taken before rebuildCollage so each cell's framing can be
        // restored below.
        CollageShape[] shapes = collageRows.get(collageIndex).shapes;
        rebuildCollage(this.shapeBitmaps.length);
        final int LINE_COUNT = collageRows.get(collageIndex).shapes.length;
        PointF ratioPoint = getRatio();
        updateLayoutOffset();
        CollageFactory collage = CollageFactory.createCollage(LINE_COUNT, (int) (ratioPoint.x * containerWidth), (int) (ratioPoint.y * containerWidth), scrapBookMode);
        shapeDistances.clear();
        for (int j = 0; j < collageRows.size(); j++) {
            if (LINE_COUNT == 1) {
                collageRows.get(j).shapes[0].changeRatio(collage.layouts.get(j).cellPoints.get(0), null, offsetX, offsetY, scrapBookMode, 0, (int) (ratioPoint.x * containerWidth), (int) (ratioPoint.y * containerWidth));
            } else {
                for (int i = 0; i < LINE_COUNT; i++) {
                    collageRows.get(j).shapes[i].changeRatio(collage.layouts.get(j).cellPoints.get(i), null, offsetX, offsetY, scrapBookMode, i, (int) (ratioPoint.x * containerWidth), (int) (ratioPoint.y * containerWidth));
                }
            }
            float smallDistance = minShapeDistance(collageRows.get(j).shapes);
            String message = "Small distance: " + smallDistance;
            shapeDistances.add(smallDistance);
            setPathPaddingAt(j, pathPadding);
            if (!scrapBookMode) {
                for (int i = 0; i < collageRows.get(j).shapes.length; i++) {
                    collageRows.get(j).shapes[i].setScaleMatrix(1);
                }
            }

            if (shapes != null && shapes.length == collageRows.get(j).shapes.length) {
                for (int i = 0; i < collageRows.get(j).shapes.length; i++) {
                    if (shapes[i].matrix != null) {
                        collageRows.get(j).shapes[i].matrix.set(shapes[i].matrix);
                    }
                }
            }
        }
        // Corner radius, blur crop and redraw are refreshed the same way as after a filter change.
        setCornerRadius(cornerRadius);
        if (blurBitmap != null) {
            updateBitmapRect(blurBitmap.getWidth(), blurBitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * Renders the current layout off screen and writes it as a JPEG, returning the file path. The
     * output keeps the on-screen aspect, ratioX * width by ratioY * width, then its longer side is
     * set to min(sqrt(free memory / 30), 2048), or 2048 when that root is not positive; for
     * example a 1080 square with a limit of 1500 gives scale 1.389 and a 1500 by 1500 bitmap. The
     * height argument only widens the offscreen layer.
     */
    public String saveBitmap(int width, int height) {
        int outWidth = (int) (ratioX * width);
        int outHeight = (int) (ratioY * width);
        float maxSide = Math.max(outWidth, outHeight);
        int memorySize = (int) Math.sqrt(ImageUtils.getLeftSizeOfMemory() / 30.0F);
        int maxSize = memorySize > 0 ? (int) Math.min(memorySize, 2048.0F) : 2048;
        float scale = maxSize / maxSide;
        int bitmapWidth = (int) (outWidth * scale);
        int bitmapHeight = (int) (outHeight * scale);
        // Guards against a size truncated to 0 by falling back to the unscaled size.
        if (bitmapWidth <= 0) {
            bitmapWidth = outWidth;
        }
        if (bitmapHeight <= 0) {
            bitmapHeight = outHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CollageRow row = collageRows.get(collageIndex);
        Matrix matrix = new Matrix();
        matrix.reset();
        // Everything after this is drawn in output coordinates and multiplied by scale into the
        // bitmap.
        matrix.preScale(scale, scale);
        canvas.setMatrix(matrix);
        // In mode 0 the gradient, when present, is laid over the whole output before the pattern
        // paint fills it.
        if (backgroundMode == 0) {
            if (patternGradient != null) {
                patternGradient.setRectInfo(0, 0, outWidth, outHeight);
                Shader shader = patternGradient.getGradientShader();
                patternPaint.setShader(shader);
            }
            canvas.drawRect(0, 0, outWidth, outHeight, patternPaint);
        }
        if (backgroundMode == 0) {
            canvas.drawRect(0, 0, outWidth, outHeight, patternPaint);
        }
        int save = canvas.save();
        // In the other modes the blurred image is drawn through the same centred crop used on
        // screen.
        if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundMode != 0) {
            RectF backgroundRect = new RectF(0, 0, outWidth, outHeight);
            canvas.drawBitmap(blurBitmap, bitmapRect, backgroundRect, bitmapPaint);
        }
        // The collage shrink is applied about the bitmap centre, and the translation by the
        // negative offsets moves the on-screen drawing area to the origin.
        matrix.postScale(collageScale, collageScale, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        matrix.preTranslate(-offsetX, -offsetY);
        canvas.setMatrix(matrix);
        // A layer large enough for the shrunken collage collects the cells, stickers and text, and
        // is merged back before the frame is drawn.
        int colorSave = canvas.saveLayer(-width / collageScale, -height / collageScale, width / collageScale + offsetX, height / collageScale + offsetY, null, Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < row.shapes.length; i++) {
            boolean focus = i == row.selectedIndex;
            // Scrapbook cells are drawn with no selection handles and no snap guide.
            if (scrapBookMode) {
                row.shapes[i].drawShapeForScrapBook(canvas, false, false);
            } else {
                CollageShape shape = row.shapes[i];
                if (focus) {
                    if (shape.shapeType != 3) {
                        canvas.drawPath(shape.borderPath, shape.borderPaint);
                    } else if (shape.maskBitmap != null && !shape.maskBitmap.isRecycled()) {
                        canvas.drawBitmap(shape.maskBitmap, shape.borderMatrix, shape.borderPaint);
                    }
                    canvas.restoreToCount(colorSave);
                }
                // Each grid cell is drawn in its own layer bounded by its mapped photo rectangle:
                // the cell path, or the mask bitmap for shape type 3, goes in first, then the
                // photo with its own paint, and the layer is merged as one.
                RectF layerRect = new RectF(0, 0, shape.width, shape.height);
                shape.matrix.mapRect(layerRect);
                int layerSave = canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG);
                if (shape.shapeType != 3) {
                    canvas.drawPath(shape.path, shape.fillPaint);
                } else if (shape.maskBitmap != null && !shape.maskBitmap.isRecycled()) {
                    canvas.drawBitmap(shape.maskBitmap, shape.maskMatrix, shape.maskPaint);
                }
                canvas.drawBitmap(shape.bitmap, shape.matrix, shape.bitmapPaint);
                canvas.restoreToCount(layerSave);
            }
        }
        // Stickers are drawn with their own matrices on top of the cells, under the same canvas
        // transform.
        if (stickerViews != null && stickerViews.size() > 0) {
            for (int i = 0; i < stickerViews.size(); i++) {
                canvas.drawBitmap(stickerViews.get(i).getmBitmap(), stickerViews.get(i).getBitmapMatrix(), stickerViews.get(i).getDrawPaint());
            }
        }
        if (textItems != null) {
            for (int i = 0; i < textItems.size(); i++) {
                TextData text = textItems.get(i);
                // Each text item replaces the canvas matrix with its own matrix, shifted by the
                // negative offsets and then multiplied by the output scale.
                Matrix textMatrix = new Matrix();
                textMatrix.set(text.matrix);
                textMatrix.postTranslate(-offsetX, -offsetY);
                textMatrix.postScale(scale, scale);
                canvas.setMatrix(textMatrix);
                // The background box is the text bounds plus padding, inset by 10 px on each side.
                // The right edge uses 1.1 times paddingHorizontal.
                float left = text.textX - text.paddingHorizontal + 10.0F;
                // With textX 100, paddingHorizontal 20 and text width 200, left is 90 and right is
                // 22 + 300 - 10 = 312.
                float top = text.textY - text.getTextBoundText().height() - text.paddingVertical + 10.0F;
                float textRight = text.textX + text.getTextBoundText().width();
                float right = text.paddingHorizontal * 1.1F + textRight - 10.0F;
                float bottom = text.textY + text.paddingVertical - 10.0F;

                // text background
                Paint backgroundPaint;
                // A solid background paint is made when a color is set; a gradient of nonzero type
                // replaces it, and with neither no box is drawn.
                if (text.backgroundColor != 0) {
                    backgroundPaint = new Paint();
                    backgroundPaint.setColor(text.backgroundColor);
                    backgroundPaint.setAntiAlias(true);
                } else {
                    backgroundPaint = null;
                }
                if (text.backgroundGradient != null && text.backgroundGradient.type != 0) {
                    backgroundPaint = new Paint();
                    backgroundPaint.setAntiAlias(true);
                    text.backgroundGradient.setRectDrawInfo(left, top, (int) (right - left), (int) (bottom - top));
                    backgroundPaint.setShader(text.backgroundGradient.getDrawGradientShader());
                }
                if (backgroundPaint != null) {
                    // A zero radius draws a plain rectangle, otherwise a rounded one with the same
                    // radius on both axes.
                    if (text.cornerRadius == 0.0F) {
                        canvas.drawRect(left, top, right, bottom, backgroundPaint);
                    } else {
                        canvas.drawRoundRect(new RectF(left, top, right, bottom), text.cornerRadius, text.cornerRadius, backgroundPaint);
                    }
                }

                // text border
                int borderColor = text.borderColor;
                // One stroke paint serves both passes: the solid border is drawn first, then a
                // gradient of nonzero type is drawn over it with the same width.
                Paint borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setStyle(Paint.Style.STROKE);
                if (borderColor != 0) {
                    borderPaint.setColor(borderColor);
                    borderPaint.setStrokeWidth(text.borderWidth);
                    if (text.cornerRadius == 0.0F) {
                        canvas.drawRect(left, top, right, bottom, borderPaint);
                    } else {
                        canvas.drawRoundRect(new RectF(left, top, right, bottom), text.cornerRadius, text.cornerRadius, borderPaint);
                    }
                }
                if (text.borderGradient != null && text.borderGradient.type != 0) {
                    text.borderGradient.setRectDrawInfo(left, top, (int) (right - left), (int) (bottom - top));
                    borderPaint.setShader(text.borderGradient.getDrawGradientShader());
                    borderPaint.setStrokeWidth(text.borderWidth);
                    if (text.cornerRadius == 0.0F) {
                        canvas.drawRect(left, top, right, bottom, borderPaint);
                    } else {
                        canvas.drawRoundRect(new RectF(left, top, right, bottom), text.cornerRadius, text.cornerRadius, borderPaint);
                    }
                }

                // text outline
                if (text.strokeColor != 0) {
                    // The outline paint copies size, typeface, flags and alpha from the text paint
                    // and draws fill and stroke in the outline color underneath the main text.
                    Paint outlinePaint = new Paint();
                    outlinePaint.setTextSize(text.textPaint.getTextSize());
                    outlinePaint.setTypeface(text.textPaint.getTypeface());
                    outlinePaint.setFlags(text.textPaint.getFlags());
                    outlinePaint.setAlpha(text.textPaint.getAlpha());
                    outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    outlinePaint.setColor(text.strokeColor);
                    outlinePaint.setAntiAlias(true);
                    outlinePaint.setFakeBoldText(true);
                    outlinePaint.setStrokeJoin(Paint.Join.ROUND);
                    // Only the first of skew, underline and strike-through that the text paint has
                    // is copied to the outline, checked in that order.
                    if (text.textPaint.getTextSkewX() != 0.0F) {
                        outlinePaint.setTextSkewX(text.textPaint.getTextSkewX());
                    } else if (text.textPaint.isUnderlineText()) {
                        outlinePaint.setUnderlineText(true);
                    } else if (text.textPaint.isStrikeThruText()) {
                        outlinePaint.setStrikeThruText(true);
                    }
                    // Fake-bold text gets one extra dp of outline so the outline still shows
                    // around the thicker glyphs.
                    if (text.textPaint.isFakeBoldText()) {
                        outlinePaint.setStrokeWidth(text.textPaint.getStrokeWidth() + text.strokeWidth + ImageUtils.dpToPx(1));
                    } else {
                        outlinePaint.setStrokeWidth(text.textPaint.getStrokeWidth() + text.strokeWidth);
                    }
                    canvas.drawText(text.text, text.textX, text.textY, outlinePaint);
                }
                canvas.drawText(textItems.get(i).text, text.textX, text.textY, text.textPaint);
            }
        }
        canvas.restoreToCount(colorSave);
        // The frame is drawn after restoring to the first save, so it is only scaled by the output
        // scale and covers the full output.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            RectF frameRect = new RectF();
            frameRect.set(0, 0, outWidth, outHeight);
            canvas.restoreToCount(save);
            canvas.drawBitmap(frameBitmap, null, frameRect, bitmapPaint);
        }
        // On an IOException the trace is printed and "" is returned. The bitmap is recycled either
        // way, so callers get only the file path.
        String path = StoragePaths.getNewSavePicturePath();
        try {
            FileOutputStream stream = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        }
        // The bitmap is released here in both the success and failure cases.
        bitmap.recycle();
        return path;
    }


    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode;
    }

    /**
     * Builds a blurred background: the source is a copy of the pattern bitmap if there is one,
     * otherwise the first photo, which is used only when the collage has a single photo.
     * fullScreen selects mode 2 and, in grid mode, pushes the size seek bar to its maximum;
     * otherwise mode 1 is used. The blur runs on a further copy, and the crop rectangle is
     * recomputed for its size.
     */
    public void setBlurBitmap(int blurRadius, boolean fullScreen) {
        // blur input bitmap
        Bitmap inputBitmap;
        if (this.patternBitmap != null) {
            inputBitmap = this.patternBitmap.copy(this.patternBitmap.getConfig(), true);
        } else {
            if (this.shapeBitmaps != null && this.shapeBitmaps.length > 1) return;
            inputBitmap = this.shapeBitmaps[0];
        }
        if (fullScreen) {
            this.backgroundMode = 2;
            if (!this.scrapBookMode && this.blurSeekBar != null) {
                this.blurSeekBar.setProgress(blurSeekBar.getMax());
            }
        } else {
            this.backgroundMode = 1;
        }
        if (inputBitmap != null && !inputBitmap.isRecycled()) {
            this.blurBitmap = BlurProcessor.process(inputBitmap.copy(inputBitmap.getConfig(), true), blurRadius);
            if (this.blurBitmap != null) {
                updateBitmapRect(this.blurBitmap.getWidth(), this.blurBitmap.getHeight());
            }
        }
        postInvalidate();
    }

    /**
     * Switches the background to a plain color: any shader, pattern bitmap and gradient are
     * dropped; backgroundMode is not changed, so the color shows only in mode 0.
     */
    public void setPatternPaintColor(int color) {
        if (this.patternPaint == null) {
            this.patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        this.patternPaint.setShader(null);
        this.patternPaint.setColor(color);

        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        this.patternGradient = null;
        postInvalidate();
    }


    /**
     * A null bitmap resets the pattern to white; otherwise the bitmap is kept, mode 1 is chosen
     * and an unblurred copy is placed in blurBitmap, so onDraw shows it through the
     * blurred-background path with the same centred crop.
     */
    public void setPatternPaintBitmap(Bitmap bmp) {
        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        patternBitmap = bmp;
        if (this.patternPaint == null) {
            this.patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.patternPaint.setColor(Color.WHITE);
        }
        if (bmp == null) {
            this.patternPaint.setShader(null);
            this.patternPaint.setColor(Color.WHITE);
            postInvalidate();
            return;
        }
        this.backgroundMode = 1;
        this.blurBitmap = bmp.copy(bmp.getConfig(), true);
        if (blurBitmap != null) {
            updateBitmapRect(blurBitmap.getWidth(), blurBitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * The gradient is applied at draw time only in backgroundMode 0, and any pattern bitmap is
     * released.
     */
    public void setPatternPaintGradient(GradientData gMode) {
        this.patternGradient = gMode;
        if (patternBitmap != null) {
            patternBitmap.recycle();
            patternBitmap = null;
        }
        postInvalidate();
    }

    /**
     * The seek bar is only touched by setBlurBitmap, which sets it to its maximum for full-screen
     * blur in grid mode.
     */
    public void setSeekBarSize(SeekBar seekBar) {
        this.blurSeekBar = seekBar;
    }


    public void setPathPadding(float padding) {
        setPathPaddingAt(collageIndex, padding);
    }

    /**
     * Records the padding as the shared value and insets every path of row i by
     * shapeDistances.get(i) / 250 * padding; for example a distance of 200 and padding 50 give an
     * inset of 40. Grid cells are then kept scaled and placed inside the new bounds.
     * shapeDistances must already hold an entry for row i.
     */
    public final void setPathPaddingAt(int i, float padding) {
        pathPadding = padding;
        for (int j = 0; j < collageRows.get(i).shapes.length; j++) {
            collageRows.get(i).shapes[j].scalePath((shapeDistances.get(i) / 250) * padding, containerWidth, containerWidth);

            if (!scrapBookMode) {
                collageRows.get(i).shapes[j].checkScaleBounds();
                collageRows.get(i).shapes[j].checkBoundries();
            }
        }
        postInvalidate();
    }

    /**
     * Scans every shape for the smallest smallestDistance; the array must not be empty because
     * shape 0 seeds the minimum.
     */
    public final float minShapeDistance(CollageShape[] shapes) {
        float smallDistance = shapes[0].smallestDistance();
        for (int i = 0; i < shapes.length; i++) {
            float distance = shapes[i].smallestDistance();
            if (distance < smallDistance) {
                smallDistance = distance;
            }
        }
        return smallDistance;
    }

    /**
     * Computes and stores the drawing-area ratio: ratioY is mulY / mulX. In grid mode a height
     * ratio above 1.25 is capped and the width shrinks to keep the aspect; for example 9 by 16
     * gives 1.78, capped to 1.25 with ratioX 1.25 / 1.78 = 0.70. Scrapbook mode has no cap.
     */
    private PointF getRatio() {
        ratioX = 1.0f;
        ratioY = 1.0f;
        ratioY = mulY / mulX;
        if (!scrapBookMode) {
            if (ratioY > 1.25f) {
                ratioY = 1.25f;
                ratioX = 1.25f / (mulY / mulX);
            }
        }

        return new PointF(ratioX, ratioY);
    }

    /**
     * Centres the drawing area horizontally and places a third of the spare height above it; for
     * example width 1000, height 1600 and ratio 1 by 1.25 give offsetX 0 and offsetY (1600 - 1250)
     * / 3 = 116. Negative offsets are clamped to 0.
     */
    public final void updateLayoutOffset() {
        PointF ratioPoint = getRatio();
        offsetX = (int) ((containerWidth - ratioPoint.x * containerWidth) / 2.0f);
        offsetY = (int) ((containerHeight - ratioPoint.y * containerWidth) / 3.0f);
        if (offsetX < 0) {
            offsetX = 0;
        }
        if (offsetY < 0) {
            offsetY = 0;
        }
        drawingRect.set(offsetX, offsetY, offsetX + ratioPoint.x * containerWidth, offsetY + ratioPoint.y * containerWidth);
    }

    /**
     * -1 is the no-selection value checked throughout the touch and scale code.
     */
    public final void clearShapeSelection() {
        shapeIndex = -1;
        postInvalidate();
    }

    /**
     * Discards all rows and builds one row per CollageFactory layout for count photos, using
     * square layouts at containerWidth. shapeBitmaps must hold at least count entries. In grid
     * mode each row then gets padding, with 3 standing in for zero, every photo is refitted, and
     * the collage is shrunk by 3 percent.
     */
    public final void rebuildCollage(int count) {
        collageRows.clear();
        shapeDistances.clear();
        CollageFactory collage = CollageFactory.createCollage(count, containerWidth, containerWidth, scrapBookMode);
        // Every row's array is sized by the cell count of layout 0, and the loop fills count
        // entries.
        int size = collage.layouts.get(0).cellPoints.size();
        for (int j = 0; j < collage.layouts.size(); j++) {
            CollageShape[] shapes = new CollageShape[size];
            CollageLayout layout = collage.layouts.get(j);
            for (int i = 0; i < count; i++) {
                List<ShapeEntry> maskEntries = layout.maskEntries;
                boolean hasMask = false;
                int maskRes = 0;
                if (maskEntries != null && !maskEntries.isEmpty()) {
                    for (ShapeEntry entry : maskEntries) {
                        if (i == entry.cellIndex) {
                            maskRes = entry.maskRes;
                            hasMask = true;
                        }
                    }
                }
                PointF[] points = layout.cellPoints.get(i);
                Bitmap maskBitmap = null;
                if (hasMask) {
                    // Masks are cached by their position in maskIds; an index of -1 leaves the
                    // cell without a mask bitmap.
                    int maskIndex = indexOfMask(maskRes);
                    if (maskIndex > -1) {
                        if (maskBitmaps == null) {
                            maskBitmaps = new Bitmap[maskIds.length];
                        }
                        if (maskBitmaps[maskIndex] == null) {
                            maskBitmaps[maskIndex] = ImageUtils.getAlphaBitmapFromRes(maskRes);
                        }
                        maskBitmap = maskBitmaps[maskIndex];
                    }
                    shapes[i] = new CollageShape(points, shapeBitmaps[i], null, offsetX, offsetY, maskBitmap, scrapBookMode, i, removeBitmap, scaleBitmap, containerWidth);
                } else {
                    int[][] options = layout.cellOptions;
                    shapes[i] = new CollageShape(points, shapeBitmaps[i], options != null && i < options.length && i >= 0 ? options[i] : null, offsetX, offsetY, scrapBookMode, i, removeBitmap, scaleBitmap, containerWidth);
                }
                if (scrapBookMode) {
                    shapes[i].shadowDrawable = shadowDrawable;
                    shapes[i].contentRect.round(new Rect());
                }
            }
            // The row's distance is recorded before padding is applied to it below.
            shapeDistances.add(minShapeDistance(shapes));
            CollageRow row = new CollageRow(shapes);
            int selected = layout.selectedIndex;
            if (selected >= 0 && selected < row.shapes.length) {
                row.selectedIndex = selected;
            }
            collageRows.add(row);
        }
        if (!scrapBookMode) {
            if (count > 0) {
                for (int j = 0; j < collageRows.size(); j++) {
                    float padding = pathPadding;
                    // Zero padding is replaced by 3 for the initial layout, and setPathPaddingAt
                    // stores that value as the shared padding.
                    if (padding == 0.0f) {
                        padding = 3.0f;
                    }
                    setPathPaddingAt(j, padding);
                    for (int i = 0; i < collageRows.get(j).shapes.length; i++) {
                        collageRows.get(j).shapes[i].setScaleMatrix(1);
                    }
                }
                setCollageSize(3);
            } else if (shapeBitmaps.length == 1) {
                setCollageSize(3);
            }
        }
    }

    /**
     * Strips around the drawing area, filled with bgPaint in scrapbook mode so parts of cells
     * dragged outside the collage are covered.
     */
    public RectF topBorder;
    public RectF leftBorder;
    public RectF rightBorder;
    public RectF bottomBorder;

    /**
     * Selected cell in the current row, or -1 when none; in scrapbook mode a selected cell has
     * always been moved to the last index.
     */
    public int shapeIndex;
    /**
     * Set on ACTION_DOWN when the touch hits the handle at the top-left corner of the selected
     * scrapbook cell; while set, moves and tap selection are ignored.
     */
    public boolean tapBlocked = false;
    /**
     * Per-event factor from the scale detector, clamped to 0.1 to 5, also reset to the cell's x
     * scale when a cell is selected.
     */
    public float scaleFactor;
    /**
     * Scratch buffer for a cell's matrix; entry 0 is read as the x scale after selection.
     */
    public float[] matrixValues;
    public ScaleGestureDetector scaleDetector;
    public GestureDetectorCompat gestureDetector;
    public RotateHelper rotateHelper;
    /**
     * True while a rotation is held on or pulled to a right angle; scrapbook cells receive it when
     * drawn.
     */
    public boolean snapped;
    /**
     * Lazily decoded alpha masks, indexed like maskIds and shared by every row.
     */
    public Bitmap[] maskBitmaps;

    /**
     * Mask resources that may be cached; indexOfMask maps a resource to its slot here.
     */
    public int[] maskIds;

    /**
     * Handle images loaded only in scrapbook mode and passed to each new CollageShape.
     */
    public Bitmap scaleBitmap;

    public Bitmap removeBitmap;
    /**
     * Handles two-finger rotation of the selected cell. The incoming angle is the total turn since
     * the second finger went down and rotation is the part already applied, so the cell is rotated
     * by the difference. If the result comes within 4 degrees of 0, 90, 180, -180 or -90, the
     * target is moved onto it; for example a cell angle of 10, rotation 0 and angle -8 sum to 2,
     * so the target becomes -10 and snapped is set.
     */
    public RotateHelper.Listener collageListenerImpl = new RotateHelper.Listener() {
        @Override
        public void onRotation(float angle) {
            if (shapeIndex < 0)
                return;

            float newRotation = angle;
            currentShape = collageRows.get(collageIndex).shapes[shapeIndex];
            float shapeAngle = getRotationDegrees(currentShape.matrix);

            // A cell already on a right angle is held there while the gesture stays under 4
            // degrees from the last applied value, which gives the snap its stickiness.
            if (shapeAngle != 0.0F && shapeAngle != 90.0F && shapeAngle != 180.0F && shapeAngle != -180.0F && shapeAngle != -90.0F || !(Math.abs(rotation - newRotation) < 4.0F)) {
                if (Math.abs(shapeAngle - rotation + newRotation) < 4.0F) {
                    newRotation = rotation - shapeAngle;
                    snapped = true;
                } else if (Math.abs(90.0F - (shapeAngle - rotation + newRotation)) < 4.0F) {
                    newRotation = rotation + 90.0F - shapeAngle;
                    snapped = true;
                } else if (Math.abs(180.0F - (shapeAngle - rotation + newRotation)) < 4.0F) {
                    newRotation = rotation + 180.0F - shapeAngle;
                    snapped = true;
                } else if (Math.abs(-180.0F - (shapeAngle - rotation + newRotation)) < 4.0F) {
                    newRotation = rotation - 180.0F - shapeAngle;
                    snapped = true;
                } else if (Math.abs(-90.0F - (shapeAngle - rotation + newRotation)) < 4.0F) {
                    newRotation = rotation - 90.0F - shapeAngle;
                    snapped = true;
                } else {
                    snapped = false;
                }

                currentShape.rotate(rotation - newRotation);
                rotation = newRotation;
                CollageView.this.invalidate();
                CollageView.this.requestLayout();
            } else {
                snapped = true;
            }

        }
    };
    public boolean allowSelect = true;
    /**
     * Amount of the current two-finger turn already applied; reset to 0 when a finger lifts.
     */
    public float rotation = 0.0F;
    /**
     * Last pointer position during a handle drag; the ratio of its distance from the cell centre
     * to the new distance drives handle scaling.
     */
    public PointF lastPoint = new PointF();
    /**
     * Angle of the pointer around the cell centre at the last handle step, negated from
     * pointToAngle.
     */
    public float lastAngle = 0.0F;
    /**
     * True while the user drags the bottom-right handle of a scrapbook cell.
     */
    public boolean rotating = false;
    public float[] shapeCenter;
    /**
     * Id of the pointer whose movement pans a cell; handed to the other finger when it lifts.
     */
    public int pointerId;
    public Bitmap blurBitmap;
    public SeekBar blurSeekBar;
    /**
     * When true, the next selection of a different grid cell swaps the two photos and turns the
     * mode off.
     */
    public boolean swapMode = false;
    /**
     * True while a scrapbook cell is selected; while it is, ACTION_DOWN leaves the activity's
     * editing panels as they are.
     */
    public boolean freestyleCellSelect = false;

    public boolean getIsFreestyleCellSelect() {
        return freestyleCellSelect;
    }

    public ArrayList<StickerView> stickerViews = new ArrayList<StickerView>();

    /**
     * Builds the collage from photos; with null or empty input it returns at once and leaves the
     * view uninitialised. Each photo is copied as ARGB_8888, so the originals stay with the
     * caller. The offset is computed before rebuildCollage because the new cells take offsetX and
     * offsetY, and drawingRect, collageRows and shapeDistances must exist before those calls.
     */
    public CollageView(Context context, int containerWidth, int containerHeight, Bitmap[] shapeBitmaps, boolean scrapBookMode) {
        super(context);
        if (shapeBitmaps == null || shapeBitmaps.length == 0) {
            return;
        }
        this.scrapBookMode = scrapBookMode;
        this.shapeBitmaps = new Bitmap[shapeBitmaps.length];
        for (int i = 0; i < shapeBitmaps.length; i++) {
            this.shapeBitmaps[i] = shapeBitmaps[i].copy(Bitmap.Config.ARGB_8888, true);
        }

        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.ratioX = 1.0f;
        this.ratioY = 1.0f;
        this.cornerRadius = 0.0f;
        this.sizeMatrix = new Matrix();
        this.drawingRect = new RectF();
        this.bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bgPaint.setColor(ViewUtils.getColor(R.color.bgCollage));
        this.patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.patternPaint.setColor(Color.WHITE);
        this.bitmapPaint = new Paint();
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(ViewUtils.getColor(R.color.iconCollageSelected));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(10.0f);
        this.backgroundMode = 0;
        this.bitmapRect = new Rect();
        this.bitmapRectF = new RectF();
        this.snapped = false;
        new Matrix();
        new Matrix();
        this.topBorder = new RectF();
        this.leftBorder = new RectF();
        this.rightBorder = new RectF();
        this.bottomBorder = new RectF();
        this.shapeIndex = -1;
        this.tapBlocked = false;

        // Handle images and the shadow are only needed by floating scrapbook cells.
        if (this.scrapBookMode) {
            this.removeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.scrapbook_remove);
            this.scaleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.scrapbook_scale);
            this.shadowDrawable = (NinePatchDrawable) ViewUtils.getDrawable(R.drawable.shadow_7);
        }

        // The rotation tracker reports to collageListenerImpl; onTouchEvent feeds it pointer
        // positions in scrapbook mode.
        this.rotateHelper = new RotateHelper(this.collageListenerImpl);
        this.gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        this.collageRows = new ArrayList<CollageRow>();
        this.shapeDistances = new ArrayList<Float>();
        this.scaleFactor = 1.0F;
        this.matrixValues = new float[9];
        this.maskIds = new int[]{R.drawable.mask_butterfly, R.drawable.mask_cloud, R.drawable.mask_clover, R.drawable.mask_leaf, R.drawable.mask_left_foot, R.drawable.mask_diamond, R.drawable.mask_santa, R.drawable.mask_snowman, R.drawable.mask_paw, R.drawable.mask_egg, R.drawable.mask_twitter, R.drawable.mask_circle, R.drawable.mask_hexagon, R.drawable.mask_heart};
        this.updateLayoutOffset();
        this.rebuildCollage(shapeBitmaps.length);
    }

    /**
     * Linear search of maskIds returning the slot of the resource, or -1 when it is not listed.
     */
    public final int indexOfMask(int res) {
        for (int i = 0; i < maskIds.length; i++) {
            if (res == maskIds[i]) return i;
        }

        return -1;
    }

    /**
     * Releases every bitmap the view holds: each row's cell bitmaps, cached masks, photo copies,
     * frame, handles, blur background, stickers and pattern. Each bitmap is checked with
     * isRecycled before recycling, so one already released is skipped, and any exception is
     * printed instead of thrown. The sticker list is set to null afterwards.
     */
    public void onDestroy() {
        try {
            if (this.collageRows != null && this.collageRows.size() > 0) {
                Iterator it = this.collageRows.iterator();
                while (it.hasNext()) {
                    CollageRow rowList = (CollageRow) it.next();

                    if (rowList.shapes == null || this.shapeBitmaps.length <= 0) continue;
                    for (int j = 0; j < rowList.shapes.length; j++) {
                        if (rowList.shapes[j].bitmap.isRecycled()) continue;
                        rowList.shapes[j].bitmap.recycle();
                    }

                }

            }

            if (this.maskBitmaps != null && this.maskBitmaps.length > 0) {
                for (int i = 0; i < this.maskBitmaps.length; i++) {
                    if (this.maskBitmaps[i] == null || this.maskBitmaps[i].isRecycled()) continue;
                    this.maskBitmaps[i].recycle();
                }
                this.maskBitmaps = null;
            }


            if (this.shapeBitmaps != null && this.shapeBitmaps.length > 0) {
                for (int i = 0; i < this.shapeBitmaps.length; i++) {

                    if (this.shapeBitmaps[i].isRecycled()) continue;
                    this.shapeBitmaps[i].recycle();
                    this.shapeBitmaps[i] = null;
                }
            }

            if (frameBitmap != null) {
                frameBitmap.recycle();
                frameBitmap = null;
            }

            if (removeBitmap != null && !removeBitmap.isRecycled()) {
                removeBitmap.recycle();
                removeBitmap = null;
            }

            if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
                scaleBitmap.recycle();
                scaleBitmap = null;
            }

            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
                blurBitmap = null;
            }

            if (stickerViews != null) {
                for (StickerView stickerView : stickerViews) {
                    stickerView.destroySticker();
                }
                stickerViews = null;
            }

            if (patternBitmap != null && !patternBitmap.isRecycled()) {
                patternBitmap.recycle();
                patternBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scale is 1 - percent / 200, so 3 gives 0.985 and 20 gives 0.9, applied about the centre of
     * the drawing area; the stored ratioX and ratioY are used without recomputing them.
     */
    public void setCollageSize(int percent) {
        sizeMatrix.reset();
        collageScale = 1.0f - (percent / 200.0f);
        sizeMatrix.postScale(collageScale, collageScale, (offsetX + offsetX + containerWidth * ratioX) / 2.0f, (offsetY + offsetY + containerWidth * ratioY) / 2.0f);
        invalidate();
    }

    /**
     * The listener must be a CollagePhotoListener, because it is cast to that type wherever it is
     * used.
     */
    public void setCollageViewListener(CollageViewListener listener) {
        this.collageListener = listener;
    }

    /**
     * When false, selectShapeAt returns at once, so touches no longer change the selection.
     */
    public void setAllowSelect(boolean allow) {
        this.allowSelect = allow;
    }

    /**
     * Returns -1 when no cell is selected, otherwise whatever setScaleMatrix on the selected cell
     * returns.
     */
    public int setShapeMatrix(int type) {
        if (shapeIndex < 0) return -1;

        int result = collageRows.get(collageIndex).shapes[shapeIndex].setScaleMatrix(type);

        postInvalidate();
        return result;
    }

    public Matrix getSizeMatrix() {
        return sizeMatrix;
    }

    /**
     * Re-lays the existing shapes of every row for a layout of ratio times cSize, then refreshes
     * distances, padding, photo fitting in grid mode, corner radius and the blur crop. Unlike
     * updateFilterShape it builds no new shapes and restores no old matrices. The cell count comes
     * from row 0.
     */
    public void updateShapeListRatio(int cSize) {
        final int LINE_COUNT = collageRows.get(0).shapes.length;

        PointF ratioPoint = getRatio();
        updateLayoutOffset();
        CollageFactory collage = CollageFactory.createCollage(LINE_COUNT, (int) (ratioPoint.x * cSize), (int) (ratioPoint.y * cSize), scrapBookMode);
        shapeDistances.clear();
        for (int j = 0; j < collageRows.size(); j++) {
            if (LINE_COUNT == 1) {
                collageRows.get(j).shapes[0].changeRatio(collage.layouts.get(j).cellPoints.get(0), null, offsetX, offsetY, scrapBookMode, 0, (int) (ratioPoint.x * cSize), (int) (ratioPoint.y * cSize));
            } else {
                for (int i = 0; i < LINE_COUNT; i++) {
                    collageRows.get(j).shapes[i].changeRatio(collage.layouts.get(j).cellPoints.get(i), null, offsetX, offsetY, scrapBookMode, i, (int) (ratioPoint.x * cSize), (int) (ratioPoint.y * cSize));
                }
            }
            shapeDistances.add(minShapeDistance(collageRows.get(j).shapes));
            setPathPaddingAt(j, pathPadding);

            if (!scrapBookMode) {
                for (int i = 0; i < collageRows.get(j).shapes.length; i++) {
                    collageRows.get(j).shapes[i].setScaleMatrix(1);
                }
            }

        }
        setCornerRadius(cornerRadius);
        if (blurBitmap != null) {
            updateBitmapRect(blurBitmap.getWidth(), blurBitmap.getHeight());
        }
        postInvalidate();
    }

    /**
     * Reads the rotation from the first two matrix entries with atan2, converts radians to degrees
     * and rounds to whole degrees in -180 to 180, so the snapping code can compare against exactly
     * 0, 90 and 180.
     */
    public final float getRotationDegrees(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.round(Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232D);
    }

    /**
     * Every event goes first to the scale and tap detectors, then in scrapbook mode to the
     * two-finger rotation tracker, then to the main switch for selection, panning and handle
     * drags. The method returns true except when the panning pointer is missing from a move event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(event);

        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);

        if (scrapBookMode) {
            // two-finger rotation tracking
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The first finger's id starts rotation tracking; the second finger's id and
                    // both start positions are recorded on ACTION_POINTER_DOWN.
                    rotateHelper.firstPointerId = event.getPointerId(event.getActionIndex());
                    break;
                case MotionEvent.ACTION_UP:
                    rotateHelper.firstPointerId = -1;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (rotateHelper.firstPointerId != -1 && rotateHelper.secondPointerId != -1) {
                        int firstIndex = event.findPointerIndex(rotateHelper.firstPointerId);
                        int secondIndex = event.findPointerIndex(rotateHelper.secondPointerId);
                        int pointerCount = event.getPointerCount();
                        if (firstIndex >= 0 && firstIndex < pointerCount && secondIndex >= 0 && secondIndex < pointerCount) {
                            float firstX = event.getX(event.findPointerIndex(rotateHelper.firstPointerId));
                            float firstY = event.getY(event.findPointerIndex(rotateHelper.firstPointerId));
                            float secondX = event.getX(event.findPointerIndex(rotateHelper.secondPointerId));
                            float secondY = event.getY(event.findPointerIndex(rotateHelper.secondPointerId));
                            // The turn is the start line angle minus the current line angle in
                            // degrees, brought into -180 to 180; for example a start of 10 and a
                            // current angle of 200 give -190, which becomes 170.
                            float angle = (float) Math.toDegrees((float) Math.atan2(rotateHelper.secondY - rotateHelper.firstY, rotateHelper.secondX - rotateHelper.firstX)
                                    - (float) Math.atan2(secondY - firstY, secondX - firstX)) % 360.0F;
                            if (angle < -180.0F) {
                                angle += 360.0F;
                            }
                            rotateHelper.angle = angle > 180.0F ? angle - 360.0F : angle;
                            if (rotateHelper.listener != null) {
                                rotateHelper.listener.onRotation(rotateHelper.angle);
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    rotateHelper.firstPointerId = -1;
                    rotateHelper.secondPointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    rotateHelper.secondPointerId = event.getPointerId(event.getActionIndex());
                    int firstIndex = event.findPointerIndex(rotateHelper.firstPointerId);
                    int secondIndex = event.findPointerIndex(rotateHelper.secondPointerId);
                    int pointerCount = event.getPointerCount();
                    // If either pointer cannot be found the second id is dropped, so no rotation
                    // is reported until a new second finger arrives.
                    if (firstIndex >= 0 && firstIndex < pointerCount && secondIndex >= 0 && secondIndex < pointerCount) {
                        rotateHelper.firstX = event.getX(firstIndex);
                        rotateHelper.firstY = event.getY(firstIndex);
                        rotateHelper.secondX = event.getX(secondIndex);
                        rotateHelper.secondY = event.getY(secondIndex);
                    } else {
                        rotateHelper.secondPointerId = -1;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    rotateHelper.secondPointerId = -1;
                    break;
            }
        }

        // The masked action: a secondary finger's lift reaches ACTION_POINTER_UP below.
        int action = event.getAction();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch closes sticker editing, text selection and sub-menus and restores
                // the main footer, unless the activity is in shape filter mode or a scrapbook cell
                // is selected.
                if (collageListener != null) {
                    CollagePhotoActivity activity = ((CollagePhotoListener) collageListener).activity;
                    if (!activity.shapeFilterMode) {
                        CollageView collageView = activity.collageView;
                        if (collageView != null ? !collageView.getIsFreestyleCellSelect() : true) {
                            if (activity.currentSticker != null)
                                activity.currentSticker.setInEdit(false);
                            if (activity.collageView != null)
                                activity.collageView.clearAllTextSelect();
                            if (activity.textSettingVisible) {
                                activity.setTextSettingVisible(false);
                            }
                            activity.hideFooterSubMenu();
                            activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.GONE);
                            activity._$_findCachedViewById(R.id.vLineFooter).setVisibility(View.VISIBLE);
                            activity._$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.VISIBLE);
                        }
                    }

                }
                // Recorded before any reselection so a tap on the same cell can be recognised as a
                // deselect.
                previousShapeIndex = shapeIndex;
                float x = event.getX();
                float y = event.getY();
                lastX = x;
                lastY = y;
                snapped = false;
                pointerId = event.getPointerId(0);

                // With a scrapbook cell selected, the touch is checked against its handles instead
                // of reselecting. The point is mapped into the cell's own coordinates by the
                // inverse matrix; within touchRadius of the bottom-right corner starts a
                // rotate-and-scale drag, and within reach of the top-left corner sets tapBlocked.
                // Dividing the squared radius by the squared scale keeps the handle area constant
                // on screen; with touchRadius 40 and scale 2 the local radius is 20.
                if (scrapBookMode && shapeIndex >= 0) {
                    lastPoint.set(x, y);

                    shapeCenter = collageRows.get(collageIndex).shapes[shapeIndex].getCenter();
                    if (shapeCenter != null)
                        lastAngle = -ImageUtils.pointToAngle(x, y, shapeCenter[0], shapeCenter[1]);

                    // rotating
                    collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[0] = x;
                    collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[1] = y;
                    collageRows.get(collageIndex).shapes[shapeIndex].matrix.invert(collageRows.get(collageIndex).shapes[shapeIndex].inverseMatrix);
                    collageRows.get(collageIndex).shapes[shapeIndex].inverseMatrix.mapPoints(collageRows.get(collageIndex).shapes[shapeIndex].touchPoint, collageRows.get(collageIndex).shapes[shapeIndex].touchPoint);
                    float rx = collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[0];
                    float ry = collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[1];

                    float s = collageRows.get(collageIndex).shapes[shapeIndex].getScale();
                    float xx = rx - collageRows.get(collageIndex).shapes[shapeIndex].contentRect.right;
                    float yy = ry - collageRows.get(collageIndex).shapes[shapeIndex].contentRect.bottom;

                    rotating = (xx * xx + yy * yy) < (collageRows.get(collageIndex).shapes[shapeIndex].touchRadius * collageRows.get(collageIndex).shapes[shapeIndex].touchRadius) / (s * s);

                    // delete
                    collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[0] = x;
                    collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[1] = y;
                    collageRows.get(collageIndex).shapes[shapeIndex].matrix.invert(collageRows.get(collageIndex).shapes[shapeIndex].inverseMatrix);
                    collageRows.get(collageIndex).shapes[shapeIndex].inverseMatrix.mapPoints(collageRows.get(collageIndex).shapes[shapeIndex].touchPoint, collageRows.get(collageIndex).shapes[shapeIndex].touchPoint);
                    rx = collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[0];
                    ry = collageRows.get(collageIndex).shapes[shapeIndex].touchPoint[1];

                    s = collageRows.get(collageIndex).shapes[shapeIndex].getScale();
                    xx = rx - collageRows.get(collageIndex).shapes[shapeIndex].contentRect.left;
                    yy = ry - collageRows.get(collageIndex).shapes[shapeIndex].contentRect.top;
                    tapBlocked = (xx * xx + yy * yy) < (collageRows.get(collageIndex).shapes[shapeIndex].touchRadius * collageRows.get(collageIndex).shapes[shapeIndex].touchRadius) / (s * s);
                } else {
                    // Without a scrapbook selection, the touched cell is selected as soon as the
                    // finger goes down.
                    selectShapeAt(x, y, false);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                snapped = false;
                pointerId = 1;
                rotating = false;
                tapBlocked = false;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A press on the remove handle must not move the cell.
                if (tapBlocked) {
                    break;
                }
                int index = event.findPointerIndex(pointerId);
                if (index == -1)
                    return false;

                float x = event.getX(index);
                float y = event.getY(index);

                // Dragging with nothing selected keeps trying to pick up the cell under the
                // finger.
                if (shapeIndex < 0)
                    selectShapeAt(x, y, false);
                else {
                    // Handle drag: rotates the cell by the change of the finger's angle around its
                    // centre, snapping to right angles within 4 degrees, and scales it by the
                    // ratio of the finger's distances from the centre; for example moving from 100
                    // px to 150 px away gives a rate of 1.5.
                    if (scrapBookMode && rotating) {
                        shapeCenter = collageRows.get(collageIndex).shapes[shapeIndex].getCenter();
                        float currentAngle = -ImageUtils.pointToAngle(x, y, shapeCenter[0], shapeCenter[1]);
                        float shapeAngle = getRotationDegrees(collageRows.get(collageIndex).shapes[shapeIndex].matrix);
                        // An angle already on a right angle holds while the finger turns less than
                        // 4 degrees, and lastAngle is not advanced.
                        if ((shapeAngle == 0.0F || shapeAngle == 90.0F || shapeAngle == 180.0F || shapeAngle == -180.0F || shapeAngle == -90.0F) && Math.abs(lastAngle - currentAngle) < 4.0F) {
                            this.snapped = true;
                        } else {
                            if (Math.abs(shapeAngle - lastAngle + currentAngle) < 4.0F) {
                                currentAngle = lastAngle - shapeAngle;
                                snapped = true;
                            } else if (Math.abs(90.0F - (shapeAngle - lastAngle + currentAngle)) < 4.0F) {
                                currentAngle = lastAngle + 90.0F - shapeAngle;
                                snapped = true;
                            } else if (Math.abs(180.0F - (shapeAngle - lastAngle + currentAngle)) < 4.0F) {
                                currentAngle = lastAngle + 180.0F - shapeAngle;
                                snapped = true;
                            } else if (Math.abs(-180.0F - (shapeAngle - lastAngle + currentAngle)) < 4.0F) {
                                currentAngle = lastAngle + -180.0F - shapeAngle;
                                snapped = true;
                            } else if (Math.abs(-90.0F - (shapeAngle - lastAngle + currentAngle)) < 4.0F) {
                                currentAngle = lastAngle + -90.0F - shapeAngle;
                                snapped = true;
                            } else {
                                snapped = false;
                            }
                            collageRows.get(collageIndex).shapes[shapeIndex].rotate(lastAngle - currentAngle);
                            lastAngle = currentAngle;
                        }
                        float d = (float) Math.sqrt((x - shapeCenter[0]) * (x - shapeCenter[0]) + (y - shapeCenter[1]) * (y - shapeCenter[1]));
                        float lastD = (float) Math.sqrt((lastPoint.x - shapeCenter[0]) * (lastPoint.x - shapeCenter[0]) + (lastPoint.y - shapeCenter[1]) * (lastPoint.y - shapeCenter[1]));
                        float rate = d / lastD;
                        float s = collageRows.get(collageIndex).shapes[shapeIndex].getScale();
                        // Below a scale of 0.1 only growth is accepted; lastPoint advances only
                        // when the scale is applied.
                        if (s >= 0.1F || s < 0.1F && rate > 1) {
                            collageRows.get(collageIndex).shapes[shapeIndex].scale(rate, rate);
                            lastPoint.set(x, y);
                        }

                        invalidate();
                    } else {
                        // Plain drag pans the selected cell by the finger's movement, and the cell
                        // is kept in its bounds unless it has boundsLocked set.
                        CollageShape currentShape = collageRows.get(collageIndex).shapes[shapeIndex];
                        float dx = x - lastX;
                        float dy = y - lastY;
                        currentShape.matrix.postTranslate(dx, dy);
                        if (!currentShape.boundsLocked)
                            currentShape.checkBoundries();
                        lastX = x;
                        lastY = y;

                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                pointerId = 1;
                rotating = false;
                tapBlocked = false;
                break;
            }
            // When the panning finger lifts, tracking moves to the other of the first two pointers
            // and lastX and lastY are reset to its position so the cell does not jump.
            case MotionEvent.ACTION_POINTER_UP: {
                rotation = 0.0F;
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                if (event.getPointerId(pointerIndex) == pointerId) {
                    // hand tracking over to the other pointer
                    int newIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                    pointerId = event.getPointerId(newIndex);
                }
                break;
            }
        }

        return true;
    }

    /**
     * Paints the view in layers: bgPaint over everything, then the pattern or blurred background
     * inside drawingRect, then the cells of the current row, scaled by sizeMatrix and gathered in
     * one layer in grid mode, then the selection outline, and in scrapbook mode the cover strips.
     * Frame, stickers and text layers are not drawn here.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cSize = containerWidth;
        canvas.save();
        drawingRect.set(offsetX, offsetY, offsetX + (ratioX * cSize), offsetY + (ratioY * cSize));
        canvas.drawPaint(bgPaint);

        if (backgroundMode == 0) {
            if (patternGradient != null) {
                patternGradient.setRectInfo(0, 0, (int) drawingRect.width(), (int) drawingRect.height());
                Shader shader = patternGradient.getGradientShader();
                patternPaint.setShader(shader);
            }
            canvas.drawRect(drawingRect, patternPaint);
        }

        if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundMode != 0) {
            bitmapRectF.set(drawingRect);
            canvas.drawBitmap(blurBitmap, bitmapRect, bitmapRectF, bitmapPaint);
        }

        if (!scrapBookMode) {
            canvas.concat(sizeMatrix);
        }
        int colorSave = 0;
        if (!scrapBookMode)
            colorSave = canvas.saveLayer(0, 0, containerWidth / collageScale, containerHeight / collageScale, null, Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < collageRows.get(collageIndex).shapes.length; i++) {
            boolean focus = i == collageRows.get(collageIndex).selectedIndex;
            if (scrapBookMode) {
                // Scrapbook cells draw themselves, with handles on the selected one and the snap
                // state.
                collageRows.get(collageIndex).shapes[i].drawShapeForScrapBook(canvas, i == shapeIndex, snapped);
            } else {
                CollageShape shape = collageRows.get(collageIndex).shapes[i];
                // The cell at the row's selectedIndex, taken from the layout, gets its border path
                // or border mask drawn outside its own layer.
                if (focus) {
                    if (shape.shapeType != 3) {
                        canvas.drawPath(shape.borderPath, shape.borderPaint);
                    } else if (shape.maskBitmap != null && !shape.maskBitmap.isRecycled()) {
                        canvas.drawBitmap(shape.maskBitmap, shape.borderMatrix, shape.borderPaint);
                    }
                    canvas.restoreToCount(colorSave);
                }
                // Each grid cell is confined to its own layer bounded by the photo rectangle
                // mapped through its matrix; the path or mask comes first and the photo second.
                shape.layerRect.set(0, 0, shape.width, shape.height);
                shape.matrix.mapRect(shape.layerRect);
                int layerSave = canvas.saveLayer(shape.layerRect, null, Canvas.ALL_SAVE_FLAG);
                if (shape.shapeType != 3) {
                    canvas.drawPath(shape.path, shape.fillPaint);
                } else if (shape.maskBitmap != null && !shape.maskBitmap.isRecycled()) {
                    canvas.drawBitmap(shape.maskBitmap, shape.maskMatrix, shape.maskPaint);
                }
                canvas.drawBitmap(shape.bitmap, shape.matrix, shape.bitmapPaint);
                canvas.restoreToCount(layerSave);
            }
        }

        // The selection outline is drawn only in grid mode and only when there is more than one
        // cell to choose from.
        if (!scrapBookMode && shapeIndex >= 0 && collageRows.get(0).shapes.length > 1) {
            canvas.drawRect(collageRows.get(collageIndex).shapes[shapeIndex].bounds, strokePaint);
        }


        // In scrapbook mode the four strips around drawingRect are repainted with bgPaint after
        // restoring, covering anything dragged outside the collage.
        if (scrapBookMode) {
            canvas.restore();
            topBorder.set(0, 0, canvas.getWidth(), drawingRect.top);
            leftBorder.set(0, drawingRect.top, drawingRect.left, drawingRect.bottom);
            rightBorder.set(drawingRect.right, drawingRect.top, canvas.getWidth(), drawingRect.bottom);
            bottomBorder.set(0, drawingRect.bottom, canvas.getWidth(), canvas.getHeight());

            canvas.drawRect(topBorder, bgPaint);
            canvas.drawRect(leftBorder, bgPaint);
            canvas.drawRect(rightBorder, bgPaint);
            canvas.drawRect(bottomBorder, bgPaint);
        }

    }


    public void setSwapMode(boolean mode) {
        this.swapMode = mode;
    }

    /**
     * Exchanges the photos of two cells in every row, using the bitmaps of row 0, then refreshes
     * each cell's size and path and the row's distance. The photo array and the activity's photo
     * list are swapped in step, the selection is cleared, and if the swap hint is showing it fades
     * out over 500 ms while the shape menu fades in.
     */
    public void swapBitmaps(int index1, int index2) {
        Bitmap b1 = collageRows.get(0).shapes[index1].bitmap;
        Bitmap b2 = collageRows.get(0).shapes[index2].bitmap;
        for (int i = 0; i < collageRows.size(); i++) {
            collageRows.get(i).shapes[index1].bitmap = b2;
            collageRows.get(i).shapes[index1].width = b2.getWidth();
            collageRows.get(i).shapes[index1].height = b2.getHeight();
            collageRows.get(i).shapes[index1].refreshPath();
            collageRows.get(i).shapes[index2].bitmap = b1;
            collageRows.get(i).shapes[index2].width = b1.getWidth();
            collageRows.get(i).shapes[index2].height = b1.getHeight();
            collageRows.get(i).shapes[index2].refreshPath();
            shapeDistances.set(i, minShapeDistance(collageRows.get(i).shapes));
        }

        Bitmap temp = shapeBitmaps[index1];
        shapeBitmaps[index1] = shapeBitmaps[index2];
        shapeBitmaps[index2] = temp;

        shapeIndex = -1;
        postInvalidate();
        if (collageListener != null) {
            CollagePhotoActivity activity = ((CollagePhotoListener) collageListener).activity;
            ArrayList<CollagePhotoBean> collagePhotoBeans = activity.collagePhotoBeans;
            CollagePhotoBean collagePhotoBean = collagePhotoBeans.get(index1);
            collagePhotoBeans.set(index1, collagePhotoBeans.get(index2));
            collagePhotoBeans.set(index2, collagePhotoBean);

            if (activity._$_findCachedViewById(R.id.llSwapDes).getVisibility() == View.VISIBLE) {
                AnimationSet set1 = new AnimationSet(true);
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
                AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation1.setDuration(500);
                alphaAnimation2.setDuration(500);
                activity._$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setAnimation(alphaAnimation2);
                activity._$_findCachedViewById(R.id.llSwapDes).setAnimation(alphaAnimation1);
                set1.start();

                activity._$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.VISIBLE);
                activity._$_findCachedViewById(R.id.llSwapDes).setVisibility(View.GONE);
            }
        }
    }

    public Bitmap[] getBitmaps() {
        return shapeBitmaps;
    }


    public ArrayList<StickerView> getStickerViews() {
        return stickerViews;
    }

    public void addStickerView(StickerView view) {
        stickerViews.add(view);
    }

    public void addStickerView(int index, StickerView view) {
        stickerViews.add(index, view);
    }

    public ArrayList<DrawTextView> getTextViewList() {
        return textViews;
    }

    public DrawTextView getCurrentTextView() {
        return currentTextView;
    }

    /**
     * Switching to a different text view takes the edit selection off the previous one first.
     */
    public void setCurrentTextView(DrawTextView currentTextView) {
        if (this.currentTextView != null && this.currentTextView != currentTextView) {
            this.currentTextView.setEditSelected(false);
        }
        this.currentTextView = currentTextView;
    }

    public void setCurrentTextSelect(boolean isSelected) {
        if (this.currentTextView != null) {
            this.currentTextView.setEditSelected(isSelected);
        }
    }

    /**
     * The data and its view are appended at the same position so the two lists stay parallel.
     */
    public void addText(TextData textData, DrawTextView view) {
        textItems.add(textData);
        textViews.add(view);
    }

    public void removeText(TextData textData, DrawTextView view) {
        if (textItems != null) {
            textItems.remove(textData);
        }
        if (textViews != null) {
            textViews.remove(view);
        }
    }

    public void clearAllTextSelect() {
        if (textViews != null) {
            for (DrawTextView textView : textViews) {
                textView.setEditSelected(false);
            }
        }
    }

    /**
     * Finds the largest centred rectangle with the mulX:mulY aspect inside an image of the given
     * size; for example 1000 by 800 with a square aspect gives width and height 800 and the
     * rectangle from 100,0 to 900,800.
     */
    public void updateBitmapRect(float measureWidth, float measureHeight) {
        float newwidth;
        float newheight;
        if (mulY * measureWidth / mulX < measureHeight) {
            newwidth = (int) measureWidth;
            newheight = mulY * measureWidth / mulX;
        } else {
            newwidth = (int) mulX * measureHeight / mulY;
            newheight = (int) measureHeight;
        }
        int x = (int) ((measureWidth - newwidth) / 2);
        int y = (int) ((measureHeight - newheight) / 2);
        bitmapRect.set(x, y, (int) (x + newwidth), (int) (y + newheight));
    }

    /**
     * Picks the cell under a point. In scrapbook mode the first cell whose own bounds contain the
     * point is chosen, then moved to the end of the array, drawn last and so on top, with its
     * photo and the activity's photo entry moved in step; for example selecting 1 of 4 gives the
     * order 0, 2, 3, 1 and shapeIndex 3. In grid mode the last cell whose touch region contains
     * the point wins, and a miss keeps the previous index.
     */
    public final void selectShapeAt(float x, float y, boolean isTap) {
        if (!allowSelect) {
            return;
        }
        if (scrapBookMode) {
            int count = collageRows.get(collageIndex).shapes.length;
            boolean found = false;
            for (int i = 0; i < count; i++) {
                CollageShape shape = collageRows.get(collageIndex).shapes[i];
                shape.touchPoint[0] = x;
                shape.touchPoint[1] = y;
                shape.inverseMatrix.reset();
                shape.matrix.invert(shape.inverseMatrix);
                shape.inverseMatrix.mapPoints(shape.touchPoint, shape.touchPoint);
                float px = shape.touchPoint[0];
                float py = shape.touchPoint[1];
                if (!(px < 0.0F) && !(px > shape.width) && !(py < 0.0F) && !(py > shape.height)) {
                    shapeIndex = i;
                    found = true;
                    break;
                }
            }
            // A tap on the cell that was already selected, or a touch on empty space, clears the
            // selection and tells the listener.
            if (previousShapeIndex == shapeIndex && isTap || !found) {
                clearShapeSelection();
                if (collageListener != null) {
                    ((CollagePhotoListener) collageListener).onUnSelectShape();
                }
                freestyleCellSelect = false;
                return;
            }
            if (shapeIndex >= 0 && shapeIndex < count) {
                // move the selected cell to the top of the drawing order
                CollageShape selectedShape = collageRows.get(collageIndex).shapes[shapeIndex];
                Bitmap selectedBitmap = shapeBitmaps[shapeIndex];
                for (int i = 0; i < count; i++) {
                    if (i >= shapeIndex) {
                        if (i < count - 1) {
                            collageRows.get(collageIndex).shapes[i] = collageRows.get(collageIndex).shapes[i + 1];
                            shapeBitmaps[i] = shapeBitmaps[i + 1];
                        } else {
                            collageRows.get(collageIndex).shapes[i] = selectedShape;
                            shapeBitmaps[i] = selectedBitmap;
                        }
                    }
                }
                // previousShapeIndex is shifted so it still names the same cell after the reorder.
                if (previousShapeIndex == shapeIndex) {
                    previousShapeIndex = count - 1;
                } else if (previousShapeIndex > shapeIndex) {
                    previousShapeIndex = previousShapeIndex - 1;
                }
                if (collageListener != null) {
                    int index = shapeIndex;
                    ArrayList<CollagePhotoBean> collagePhotoBeans = ((CollagePhotoListener) collageListener).activity.collagePhotoBeans;
                    int size = collagePhotoBeans.size();
                    CollagePhotoBean selectedBean = collagePhotoBeans.get(index);
                    for (int i = 0; i < size; i++) {
                        if (i >= index) {
                            if (i < size - 1) {
                                collagePhotoBeans.set(i, collagePhotoBeans.get(i + 1));
                            } else {
                                collagePhotoBeans.set(i, selectedBean);
                            }
                        }
                    }
                }
                shapeIndex = count - 1;
                if (shapeIndex >= 0) {
                    freestyleCellSelect = true;
                    if (collageListener != null) {
                        ((CollagePhotoListener) collageListener).onSelectShape(getShapeImageCount());
                    }
                }
            }
            // The selected cell's x scale becomes the starting scale factor.
            if (shapeIndex >= 0) {
                collageRows.get(collageIndex).shapes[shapeIndex].getMatrixValues(matrixValues);
                scaleFactor = matrixValues[0];
            }
            postInvalidate();
            return;
        }
        int lastIndex = shapeIndex;
        for (int i = 0; i < collageRows.get(collageIndex).shapes.length; i++) {
            if (collageRows.get(collageIndex).shapes[i].touchRegion.contains((int) x, (int) y)) {
                shapeIndex = i;
            }
        }
        // In swap mode a new, different selection swaps the two photos and ends swap mode instead
        // of selecting.
        if (swapMode) {
            if (lastIndex != shapeIndex && lastIndex > -1 && shapeIndex > -1) {
                swapBitmaps(shapeIndex, lastIndex);
                swapMode = false;
                return;
            }
        }
        // A tap on the already selected cell toggles the selection off.
        if (previousShapeIndex == shapeIndex && isTap) {
            clearShapeSelection();
            if (collageListener != null) {
                ((CollagePhotoListener) collageListener).onUnSelectShape();
            }
            freestyleCellSelect = false;
        } else {
            if (shapeIndex > -1 && collageRows.get(0).shapes.length > 0) {
                if (collageListener != null) {
                    ((CollagePhotoListener) collageListener).onSelectShape(getShapeImageCount());
                }
            }
            if (shapeIndex >= 0) {
                collageRows.get(collageIndex).shapes[shapeIndex].getMatrixValues(matrixValues);
                scaleFactor = matrixValues[0];
                postInvalidate();
            }
        }
    }


    /**
     * Clears the selection from outside and tells the listener, the same way a repeated tap does.
     */
    public void unselectShapeCell() {
        clearShapeSelection();

        if(collageListener != null) {
            ((CollagePhotoListener)collageListener).onUnSelectShape();
        }

        freestyleCellSelect = false;
    }

    /**
     * Scales the selected cell by each event's factor clamped to 0.1 to 5. Scrapbook cells scale
     * through their own scale method; grid cells scale about the centre of their bounds and then
     * update their scale bounds.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (shapeIndex < 0) {
                return true;
            }
            scaleFactor = detector.getScaleFactor();
            scaleFactor = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
            currentShape = collageRows.get(collageIndex).shapes[shapeIndex];
            if (scrapBookMode) {
                currentShape.scale(scaleFactor, scaleFactor);
            } else {
                float centerX = currentShape.bounds.centerX();
                float centerY = currentShape.bounds.centerY();
                currentShape.matrix.postScale(scaleFactor, scaleFactor, centerX, centerY);
                currentShape.updateScaleBounds();
            }
            CollageView.this.invalidate();
            CollageView.this.requestLayout();
            return true;
        }
    }

    /**
     * A completed single tap selects with isTap true, which lets a second tap on the same cell
     * deselect it; taps on the remove handle are ignored.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (!tapBlocked) {
                selectShapeAt(event.getX(), event.getY(), true);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }
    }
}
