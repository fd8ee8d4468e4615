/*
 * Combines a photo and its edit layers into one Android view, and writes the edited result to
 * image files. The crop image view holds the original and the shown bitmap, and the overlay,
 * ornament container (text and stickers), paint, mosaic and frame views sit over it. Each show*
 * call swaps a tool layer in and hides the ornament container. updateRect must run before any
 * render, because it alone sets areaImageWidth/areaImageHeight, from which renderToTempFile and
 * saveImage work out the scale between display and bitmap pixels. The output format comes from
 * compressFormat if it is set, else from a ".png" suffix on the source path, else JPEG.
 */
package com.dranebex.photoeditor.module.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.EditImageActivity;
import com.dranebex.photoeditor.module.editor.mosaic.MosaicView;
import com.dranebex.photoeditor.module.frame.PhotoFrameView;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.ucrop.GestureCropImageView;
import com.dranebex.photoeditor.module.ucrop.OrnamentContainerLayout;
import com.dranebex.photoeditor.module.ucrop.OverlayView;
import com.dranebex.photoeditor.widget.StickerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.common.ui.tint.TintHelper;
import app.crop.core.callback.BitmapCropCallback;
import app.crop.core.model.CropRatio;
import app.editor.CropAspectListener;
import app.editor.CropRectListener;
import app.storage.StoragePaths;
import app.photo.editor.module.text.TextData;
import app.billing.ImageUtils;
import app.photo.editor.ui.EditImageController;
import app.photo.editor.util.ViewUtils;

public class EditorView extends FrameLayout {
    /**
     * Holds both the original bitmap and the shown bitmap (getViewBitmap); every render and save
     * draws from the shown one.
     */
    public GestureCropImageView cropImageView;
    public final OverlayView overlayView;
    public OrnamentContainerLayout ornamentContainer;
    public PhotoFrameView frameView;
    public PaintDrawView paintView;
    public MosaicView mosaicView;
    public OnEditViewListener onEditViewListener = null;
    /**
     * On-screen size of the container rect, truncated to int and set only by updateRect; zero
     * until then.
     */
    public int areaImageWidth;
    public int areaImageHeight;

    /**
     * Only saveImage reads this list, drawing entries in list order so later ones land on top.
     * Adding here does not display a sticker; addStickerOnView does that.
     */
    public ArrayList<StickerView> stickerViews = new ArrayList<>();
    /**
     * At most one text view is selected at a time; setCurrentTextView clears the previous one's
     * selection.
     */
    public DrawTextView currentTextView = null;
    /**
     * A fresh output location is made on every setImageUri and handed to the crop view.
     */
    public Uri tempPictureUri;
    public Uri imageUri = null;
    /**
     * Starts as a ratio of 0:0 with ratio 0, so the first real ratio picked in changeCropRatio
     * never counts as a repeat unless its ratioX and ratioY are also 0.
     */
    public CropRatio cropRatio = null;
    /**
     * Kept in step with textViewList by addText/removeText; saveImage draws text only from this
     * list, never from the views.
     */
    public ArrayList<TextData> textInfoList = new ArrayList<>();
    public ArrayList<DrawTextView> textViewList = new ArrayList<>();
    /**
     * Null means "derive from the source path at save time"; see setImageUri for when it is set.
     */
    public Bitmap.CompressFormat compressFormat = null;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated with attachToRoot true, so the findViewById calls below find the layout's
        // children directly under this view.
        LayoutInflater.from(context).inflate(R.layout.layout_editor_view, this, true);

        cropImageView = (GestureCropImageView)findViewById(R.id.ivGestureCrop);
        cropImageView.setOnGestureCropImageViewListener(new UCropImageViewListener());
        overlayView = (OverlayView)findViewById(R.id.ovCrop);
        ornamentContainer = (OrnamentContainerLayout)findViewById(R.id.flEditorOrnament);
        paintView = (PaintDrawView)findViewById(R.id.paintView);
        // Mirrors the paint view's undo/redo availability onto the activity's buttons: white and
        // enabled when a step exists, buttonDisable colour and disabled otherwise.
        paintView.setOnPaintDrawListener(new PaintDrawView.OnPaintDrawListener() {
            @Override
            public void onHaveUndo(boolean isHave) {
                OnEditViewListener listener = onEditViewListener;
                if (listener != null) {
                    // Any listener set through setOnEditViewListener must be an
                    // EditImageController.EditImageListener, or this cast throws.
                    EditImageController.EditImageListener editListener = (EditImageController.EditImageListener) listener;
                    if (isHave) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        TintHelper.tint((ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoPaint), "ivUndoPaint",
                                R.color.white);
                        ImageView undoView = (ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoPaint);
                        undoView.setEnabled(true);
                    } else {
                        int sdkInt = Build.VERSION.SDK_INT;
                        TintHelper.tint((ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoPaint), "ivUndoPaint",
                                R.color.buttonDisable);
                        ImageView undoView = (ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoPaint);
                        undoView.setEnabled(false);
                    }
                }
            }

            @Override
            public void onHaveRedo(boolean isHave) {
                // Same pattern as onHaveUndo, applied to the redo button.
                OnEditViewListener listener = onEditViewListener;
                if (listener != null) {
                    EditImageController.EditImageListener editListener = (EditImageController.EditImageListener) listener;
                    if (isHave) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        TintHelper.tint((ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivRedoPaint), "ivRedoPaint",
                                R.color.white);
                        ImageView redoView = (ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivRedoPaint);
                        redoView.setEnabled(true);
                    } else {
                        int sdkInt = Build.VERSION.SDK_INT;
                        TintHelper.tint((ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivRedoPaint), "ivRedoPaint",
                                R.color.buttonDisable);
                        ImageView redoView = (ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivRedoPaint);
                        redoView.setEnabled(false);
                    }
                }
            }
        });
        mosaicView = (MosaicView)findViewById(R.id.mosaicView);
        // The mosaic view reports only undo availability, so only ivUndoMosaic is updated here.
        mosaicView.setOnMosaicListener(new MosaicView.MosaicListener() {
            @Override
            public void onHaveUndo(boolean isHave) {
                OnEditViewListener listener = onEditViewListener;
                if (listener != null) {
                    EditImageController.EditImageListener editListener = (EditImageController.EditImageListener) listener;
                    if (isHave) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        TintHelper.tint((ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoMosaic), "ivUndoMosaic",
                                R.color.white);
                        ImageView undoView = (ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoMosaic);
                        undoView.setEnabled(true);
                    } else {
                        int sdkInt = Build.VERSION.SDK_INT;
                        TintHelper.tint((ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoMosaic), "ivUndoMosaic",
                                R.color.buttonDisable);
                        ImageView undoView = (ImageView) editListener.controller.activity._$_findCachedViewById(R.id.ivUndoMosaic);
                        undoView.setEnabled(false);
                    }
                }
            }
        });

        // The overlay and the crop image view read the same ucrop_UCropView attributes, so both
        // must consume the array before it is recycled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        overlayView.processStyledAttributes(ta);
        cropImageView.processStyledAttributes(ta);
        ta.recycle();

        // Both listeners are given this view, so crop bounds and overlay rect changes can reach
        // it.
        cropImageView.setCropBoundsChangeListener(new CropAspectListener(this));
        overlayView.setOverlayViewChangeListener(new CropRectListener(this));
        frameView = (PhotoFrameView)findViewById(R.id.efEditorFrame);
        cropRatio = new CropRatio("", 0, 0);
        // Scale and rotate stay off until showCrop(true) turns them on; showCrop(false) turns them
        // off again.
        cropImageView.setScaleEnabled(false);
        cropImageView.setRotateEnabled(false);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false makes child presses show at once instead of waiting, as Android would
        // for a scrolling container.
        return false;
    }

    public void setImageUri(Uri uri) {
        // A new temp output location on every call, so a later crop never writes over the file
        // being loaded.
        tempPictureUri = StoragePaths.getNewTempPictureUri();
        cropImageView.setImageUri(AppApplication.context, uri, tempPictureUri);
        this.imageUri = uri;
        // The format is only inferred while none is set. Once it becomes PNG it sticks for later
        // reloads, such as the one after a crop. A non-PNG source leaves it null, and the check
        // runs again next time.
        if (this.compressFormat == null) {
            String originPath = ImageUtils.getImageAbsolutePath(AppApplication.context, uri);
            if (!TextUtils.isEmpty(originPath) && originPath.toLowerCase().endsWith(".png")) {
                this.compressFormat = Bitmap.CompressFormat.PNG;
            }
        }
    }

    /**
     * Sets the format outright, even to null, which sends later saves back to path-based
     * inference.
     */
    public void setImageUri(Uri uri, Bitmap.CompressFormat compressFormat) {
        tempPictureUri = StoragePaths.getNewTempPictureUri();
        cropImageView.setImageUri(AppApplication.context, uri, tempPictureUri);
        this.imageUri = uri;
        this.compressFormat = compressFormat;
    }

    //设置编辑事件响应回调
    public void setOnEditViewListener(OnEditViewListener viewListener) {
        onEditViewListener = viewListener;
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public int getOriginBitmapWidth() {
        return cropImageView.getOriginBitmapWidth();
    }

    public int getOrginBitmapHeight() {
        return cropImageView.getOriginBitmapHeight();
    }

    public Bitmap getOriginalImageBitmap() {
        return cropImageView.getOriginalBitmap();
    }

    /**
     * Updates both the stored original and the shown bitmap, so the two match afterwards.
     */
    public void setOriginalImageBitmap(Bitmap originalBitmap) {
        cropImageView.setOriginalBitmap(originalBitmap);
        setImageShowBitmap(originalBitmap);
    }

    public Bitmap getShowBitmap() {
        return cropImageView.getViewBitmap();
    }

    public void setImageShowBitmap(Bitmap bitmap) {
        cropImageView.setImageShowBitmap(bitmap);
    }

    /**
     * Recycles only the shown bitmap; the original held by the crop view is left alone.
     */
    public void onDestroy() {
        if (cropImageView != null) {
            if (cropImageView.getViewBitmap() != null
                    && !cropImageView.getViewBitmap().isRecycled()) {
                cropImageView.getViewBitmap().recycle();
            }
        }
    }

    /**
     * Flattens one layer onto a full-resolution copy of the shown bitmap and writes it to a temp
     * file, returning its path, or null when there is no bitmap or writing fails. For example,
     * area 1080x1440 and bitmap 2000x3000 give 1080*3000/2000 = 1620 > 1440, so imageWidth =
     * 1440*2000/3000 = 960 and wScale = 0.48. With inverse set, the canvas uses the 1/0.48 ≈ 2.083
     * matrix, and a 960-wide layer fills the 2000-wide bitmap.
     */
    public final String renderToTempFile(Bitmap renderBitmap, boolean inverse) {
        if (cropImageView.getViewBitmap() == null) {
            return null;
        } else {
            int imageWidth = 0;

            int showImageWidth = areaImageWidth;
            int showImageHeight = areaImageHeight;

            int imageHeight2 = cropImageView.getViewBitmap().getHeight();
            int imageWidth2 = cropImageView.getViewBitmap().getWidth();

            // Compares the height the bitmap would take if fitted to the area width against the
            // area height, to decide which side limits the fit; integer division truncates.
            if (showImageWidth * imageHeight2 / imageWidth2 > showImageHeight) {
                imageWidth = showImageHeight * imageWidth2 / imageHeight2;
            } else {
                imageWidth = showImageWidth;
            }

            float wScale = (float) imageWidth / imageWidth2;
            Bitmap dstbmp = Bitmap.createBitmap(imageWidth2, imageHeight2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstbmp);
            Matrix matrix = new Matrix();
            Matrix matrix1 = null;
            matrix.reset();
            matrix.preScale(wScale, wScale);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            // The base bitmap is drawn before any matrix is set, so it stays 1:1 at native size.
            canvas.drawBitmap(cropImageView.getViewBitmap(), 0, 0, paint);
            if (inverse) {//反转矩阵坐标，让画笔Bitmap变为原始图片大小
                matrix1 = new Matrix();
                matrix.invert(matrix1);
                canvas.setMatrix(matrix1);
            }
            // A null or recycled layer is skipped, and the file then holds just the shown bitmap.
            if (renderBitmap != null) {
                if (!renderBitmap.isRecycled()) {
                    canvas.drawBitmap(renderBitmap, 0, 0, null);
                }
            }
            Uri saveUri = StoragePaths.getNewTempPictureUri();
            // Same format rule as saveImage: explicit format, then a ".png" source path, then
            // JPEG.
            Bitmap.CompressFormat currentCompressFormat = Bitmap.CompressFormat.JPEG;
            if (compressFormat != null) {
                currentCompressFormat = compressFormat;
            }
            else if (imageUri != null) {
                String originPath = ImageUtils.getImageAbsolutePath(AppApplication.context, imageUri);
                Log.d("Edit Photo", "Save photo format temp originPath" + originPath);
                if (!TextUtils.isEmpty(originPath) && originPath.toLowerCase().endsWith(".png")) {
                    currentCompressFormat = Bitmap.CompressFormat.PNG;
                }
            }
            Log.d("Edit Photo", "Save photo format temp " + currentCompressFormat + ", save path " + saveUri);
            FileOutputStream outputStream = null;
            try {
                // The temp Uri is used as a plain file path.
                outputStream = new FileOutputStream(saveUri.getPath());
                dstbmp.compress(currentCompressFormat, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                // On failure the stream is closed and the bitmap freed before returning null, so
                // nothing is left open.
                closeQuietly(outputStream);
                dstbmp.recycle();
                return null;
            }
            // The composite bitmap is freed once written; only the file path goes back to the
            // caller.
            dstbmp.recycle();
            return saveUri.getPath();
        }
    }

    public void setEnableGesture(boolean enable) {
        cropImageView.setGestureEnable(enable);
    }

    /**
     * Starts the crop view's asynchronous crop and save at quality 100, in the format chosen by
     * the same rule as the save paths. Both callbacks hide the crop layout and the pbEditor
     * progress bar, then reload the evPhoto editor from the activity's currentImageUri. On success
     * that Uri is first set to the cropped result; on failure the previous image is reloaded after
     * a cropFail message.
     */
    public void cropImage() {
        Bitmap.CompressFormat currentCompressFormat = Bitmap.CompressFormat.JPEG;
        if (compressFormat != null) {
            currentCompressFormat = compressFormat;
        }
        else if (imageUri != null) {
            String originPath = ImageUtils.getImageAbsolutePath(AppApplication.context, imageUri);
            Log.d("Edit Photo", "Save photo format temp originPath" + originPath);
            if (!TextUtils.isEmpty(originPath) && originPath.toLowerCase().endsWith(".png")) {
                currentCompressFormat = Bitmap.CompressFormat.PNG;
            }
        }

        cropImageView.cropAndSaveImage(currentCompressFormat,
                100, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                OnEditViewListener listener = onEditViewListener;
                if (listener != null) {
                    EditImageController.EditImageListener editListener = (EditImageController.EditImageListener) listener;
                    EditImageActivity activity = editListener.controller.activity;
                    activity.currentImageUri = resultUri;
                    activity.showCropLayout(false);
                    editListener.controller.activity._$_findCachedViewById(R.id.pbEditor).setVisibility(GONE);
                    EditorView editorView = (EditorView) editListener.controller.activity._$_findCachedViewById(R.id.evPhoto);
                    Uri currentUri = editListener.controller.activity.currentImageUri;
                    if (currentUri != null) {
                        // Goes through the one-argument setImageUri, so a PNG format found earlier
                        // is kept.
                        editorView.setImageUri(currentUri);
                    }
                }
            }

            @Override
            public void onCropFailure(Throwable t) {
                OnEditViewListener listener = onEditViewListener;
                if (listener != null) {
                    EditImageController.EditImageListener editListener = (EditImageController.EditImageListener) listener;
                    editListener.controller.activity.showCropLayout(false);
                    ImageUtils.show(R.string.cropFail);
                    editListener.controller.activity._$_findCachedViewById(R.id.pbEditor).setVisibility(GONE);
                    EditorView editorView = (EditorView) editListener.controller.activity._$_findCachedViewById(R.id.evPhoto);
                    Uri currentUri = editListener.controller.activity.currentImageUri;
                    if (currentUri != null) {
                        editorView.setImageUri(currentUri);
                    }
                }
            }
        });
    }

    /**
     * The paint layer goes through the inverse matrix so it is scaled up to bitmap size; the
     * mosaic result in applyMosaic is drawn 1:1.
     */
    public String applyPaint() {
        return renderToTempFile(paintView.getPaintBitmap(), true);
    }

    public String applyMosaic() {
        return renderToTempFile(mosaicView.getResultBitmap(), false);
    }

    public void addStickerView(StickerView stickerView) {
        stickerViews.add(stickerView);
    }

    /**
     * Lets the caller choose the sticker's stacking position in the saved image.
     */
    public void addStickerView(int position, StickerView stickerView) {
        stickerViews.add(position, stickerView);
    }

    public ArrayList<StickerView> getStickerViews() {
        return stickerViews;
    }

    public DrawTextView getCurrentTextView() {
        return currentTextView;
    }

    public ArrayList<DrawTextView> getTextViewList() {
        return textViewList;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Passing the same view again keeps its selection; passing null just clears the reference.
     */
    public void setCurrentTextView(DrawTextView textView) {
        if (currentTextView != null && currentTextView != textView) {
            currentTextView.setEditSelected(false);
        }
        currentTextView = textView;
    }

    public void setCurrentTextSelect(boolean select) {
        if (currentTextView != null) {
            currentTextView.setEditSelected(select);
        }
    }

    public int getAreaImageWidth() {
        return areaImageWidth;
    }

    public int getAreaImageHeight() {
        return areaImageHeight;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public void setEffectType(int effectType) {
        mosaicView.setEffectType(effectType);
    }

    /**
     * The first ornament added sets the container rect from the crop rect when none exists yet;
     * later calls keep the existing rect.
     */
    public void addText(TextData textData, DrawTextView textView) {
        textInfoList.add(textData);
        textViewList.add(textView);
        if (ornamentContainer.getContainerRect() == null) {
            ornamentContainer.setContainerRect(cropImageView.getCropRect());
        }
        ornamentContainer.addView(textView);
    }

    /**
     * Removes by object identity from both lists, so the same pair passed to addText must be
     * passed here.
     */
    public void removeText(TextData textData, DrawTextView textView) {
        ornamentContainer.removeView(textView);
        if (textInfoList != null) {
            textInfoList.remove(textData);
        }
        if (textViewList != null) {
            textViewList.remove(textView);
        }
    }

    /**
     * Unlike addStickerView, this only displays the sticker; it must also be recorded with
     * addStickerView to appear in saveImage output.
     */
    public void addStickerOnView(StickerView stickerView) {
        if (ornamentContainer.getContainerRect() == null) {
            ornamentContainer.setContainerRect(cropImageView.getCropRect());
        }
        ornamentContainer.addView(stickerView);
    }

    /**
     * Showing hands the current shown bitmap to the mosaic view and hides ornaments and paint.
     * Hiding brings back the ornament container but leaves the paint view hidden.
     */
    public void showMosaic(boolean show) {
        if (show) {
            mosaicView.setVisibility(VISIBLE);
            ornamentContainer.setVisibility(GONE);
            paintView.setVisibility(GONE);
            if (cropImageView != null && cropImageView.getViewBitmap() != null) {
                mosaicView.show(cropImageView.getViewBitmap());
            }
        }
        else {
            mosaicView.setVisibility(GONE);
            ornamentContainer.setVisibility(VISIBLE);
            mosaicView.close();
        }
    }

    /**
     * Showing turns on freestyle mode 1 and gesture scale/rotate, and hides a frame that has a
     * bitmap. Hiding undoes all of this and shows that frame again.
     */
    public void showCrop(boolean show) {
        if (show) {
            overlayView.setVisibility(VISIBLE);
            ornamentContainer.setVisibility(GONE);
            overlayView.setFreestyleCropMode(1);
            cropImageView.setScaleEnabled(true);
            cropImageView.setRotateEnabled(true);
            if (frameView.getVisibility() == VISIBLE && frameView.getFrameBitmap() != null) {
                frameView.setVisibility(GONE);
            }
        }
        else {
            overlayView.setVisibility(GONE);
            ornamentContainer.setVisibility(VISIBLE);
            cropImageView.setScaleEnabled(false);
            cropImageView.setRotateEnabled(false);
            if (frameView.getVisibility() != VISIBLE && frameView.getFrameBitmap() != null) {
                frameView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * show/close are paired with the visibility change, so the paint view starts and ends its
     * session together with being shown.
     */
    public void showPaint(boolean show) {
        if (show) {
            paintView.setVisibility(VISIBLE);
            ornamentContainer.setVisibility(GONE);
            paintView.show();
        }
        else {
            paintView.setVisibility(GONE);
            ornamentContainer.setVisibility(VISIBLE);
            paintView.close();
        }
    }

    /**
     * A null background removes the orange rectangle entirely.
     */
    public void showBorder(boolean show) {
        if (show) {
            ornamentContainer.setBackground(ViewUtils.getDrawable(R.drawable.bg_orange_rect));
        }
        else {
            ornamentContainer.setBackground(null);
        }
    }

    public void undoPaint() {
        paintView.undo();
    }

    public void redoPaint() {
        paintView.redo();
    }

    public void setPaintColor(int color) {
        paintView.setPaintColor(color);
    }

    public void setPaintSize(int paintSize) {
        paintView.setPaintSize(paintSize);
    }

    public void changeMosaicPaintSize(int paintSize) {
        if (mosaicView != null) {
            mosaicView.setPaintSize(paintSize);
        }
    }

    /**
     * The frame is placed against the current crop rect; a null bitmap hides the frame view.
     */
    public void setFrame(Bitmap frameBitmap) {
        frameView.setFrame(frameBitmap, cropImageView.getCropRect());
        if (frameBitmap != null) {
            frameView.setVisibility(VISIBLE);
        }
        else {
            frameView.setVisibility(GONE);
        }
    }

    /**
     * Builds the final image at full bitmap resolution and writes it to a new save path, returning
     * that path, or "" when there is no bitmap or writing fails. Layers, bottom to top: the shown
     * bitmap at 1:1, then stickers and text inside a saved layer scaled up from display
     * coordinates, then the frame stretched over the whole bitmap. imageWidth and wScale come out
     * as in renderToTempFile.
     */
    public String saveImage() {
        if (cropImageView.getViewBitmap() == null) {
            return "";
        } else {
            int imageWidth = 0;

            int showImageWidth = areaImageWidth;
            int showImageHeight = areaImageHeight;

            int imageHeight2 = cropImageView.getViewBitmap().getHeight();
            int imageWidth2 = cropImageView.getViewBitmap().getWidth();

            if (showImageWidth * imageHeight2 / imageWidth2 > showImageHeight) {
                imageWidth = showImageHeight * imageWidth2 / imageHeight2;
            } else {
                imageWidth = showImageWidth;
            }

            float wScale = (float) imageWidth / imageWidth2;
            Bitmap resultBitmap = Bitmap.createBitmap(imageWidth2, imageHeight2, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(resultBitmap);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.preScale(wScale, wScale);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            canvas.drawBitmap(cropImageView.getViewBitmap(), 0, 0, paint);
            // The layer spans -w..w by -h..h, so it covers the whole bitmap; stickers and text are
            // composited in it and merged at restoreToCount.
            int saved = canvas.saveLayer(-imageWidth2, -imageHeight2, imageWidth2, imageHeight2, null, Canvas.ALL_SAVE_FLAG);
            if (stickerViews != null && stickerViews.size() > 0) {
                // Sticker matrices are in display coordinates, so the inverse of the 0.48 fit
                // scale (≈2.083) maps them onto the full bitmap.
                Matrix matrix1 = new Matrix();
                matrix.invert(matrix1);
                canvas.setMatrix(matrix1);
                for (int i = 0; i < stickerViews.size(); i++) {
                    canvas.drawBitmap(stickerViews.get(i).getmBitmap(), stickerViews.get(i).getBitmapMatrix(), stickerViews.get(i).getDrawPaint());
                }
            }
            if (textInfoList != null) {
                // Same factor as inverting wScale: 2000/960 ≈ 2.083. It is applied after each
                // text's own matrix, so the text is laid out in display space and then scaled up.
                float xScale = (float)imageWidth2 / imageWidth;
                for (int i = 0; i < textInfoList.size(); i++) {
                    TextData textData = textInfoList.get(i);
                    Matrix matrix1 = new Matrix();
                    matrix1.set(textInfoList.get(i).matrix);
                    matrix1.postScale(xScale, xScale);
                    canvas.setMatrix(matrix1);

                    // The box is padded by the text's paddings and pulled in by 10 on each side.
                    // Example: textX 100, textY 200, bounds 300x40, paddings 20/10 give left 90,
                    // top 160, right 100+300+22-10 = 412, bottom 200.
                    float left = textData.textX - textData.paddingHorizontal + 10.0F;
                    float top = textData.textY - textData.getTextBoundText().height() - textData.paddingVertical + 10.0F;
                    float right = textData.textX + textData.getTextBoundText().width() + textData.paddingHorizontal * 1.1F - 10.0F;
                    float bottom = textData.textY + textData.paddingVertical - 10.0F;
                    Paint backgroundPaint = null;
                    if (textData.backgroundColor != Color.TRANSPARENT) {
                        backgroundPaint = new Paint();
                        backgroundPaint.setColor(textData.backgroundColor);
                        backgroundPaint.setAntiAlias(true);
                    }
                    // A gradient of nonzero type replaces any solid background paint built just
                    // above.
                    if (textData.backgroundGradient != null && textData.backgroundGradient.type != 0) {
                        backgroundPaint = new Paint();
                        backgroundPaint.setAntiAlias(true);
                        textData.backgroundGradient.setRectDrawInfo(left, top, (int)(right - left), (int)(bottom - top));
                        backgroundPaint.setShader(textData.backgroundGradient.getDrawGradientShader());
                    }
                    if (backgroundPaint != null) {
                        if (textData.cornerRadius == 0) {
                            canvas.drawRect(left, top, right, bottom, backgroundPaint);
                        } else {
                            RectF rect = new RectF(left, top, right, bottom);
                            canvas.drawRoundRect(rect, textData.cornerRadius, textData.cornerRadius, backgroundPaint);
                        }
                    }
                    // A solid border is drawn first, and a gradient border, if any, is stroked
                    // over it with the same paint and width.
                    Paint borderPaint = null;
                    int borderColor = textData.borderColor;
                    borderPaint = new Paint();
                    borderPaint.setAntiAlias(true);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    if (borderColor != Color.TRANSPARENT) {
                        borderPaint.setColor(borderColor);
                        borderPaint.setStrokeWidth(textData.borderWidth);
                        if (textData.cornerRadius == 0) {
                            canvas.drawRect(left, top, right, bottom, borderPaint);
                        } else {
                            RectF rect = new RectF(left,top,right,bottom);
                            canvas.drawRoundRect(rect,textData.cornerRadius,textData.cornerRadius,borderPaint);
                        }
                    }
                    if (textData.borderGradient != null && textData.borderGradient.type != 0) {
                        textData.borderGradient.setRectDrawInfo(left, top, (int)(right - left), (int)(bottom - top));
                        borderPaint.setShader(textData.borderGradient.getDrawGradientShader());
                        borderPaint.setStrokeWidth(textData.borderWidth);
                        if (textData.cornerRadius == 0) {
                            canvas.drawRect(left, top, right, bottom, borderPaint);
                        } else {
                            RectF rect = new RectF(left,top,right,bottom);
                            canvas.drawRoundRect(rect, textData.cornerRadius, textData.cornerRadius, borderPaint);
                        }
                    }
                    // A filled and stroked copy in strokeColor is drawn first. The original
                    // textPaint is then drawn over it, so the colour shows as an outline.
                    if (textData.strokeColor != Color.TRANSPARENT) {
                        Paint textPaint = new Paint();
                        textPaint.setTextSize(textData.textPaint.getTextSize());
                        textPaint.setTypeface(textData.textPaint.getTypeface());
                        textPaint.setFlags(textData.textPaint.getFlags());
                        textPaint.setAlpha(textData.textPaint.getAlpha());
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textPaint.setColor(textData.strokeColor);
                        textPaint.setAntiAlias(true);
                        textPaint.setFakeBoldText(true);
                        textPaint.setStrokeJoin(Paint.Join.ROUND);
                        // Only the first of skew, underline or strike-through found is copied to
                        // the outline paint, in that order.
                        if (textData.textPaint.getTextSkewX() != 0.0F) {
                            textPaint.setTextSkewX(textData.textPaint.getTextSkewX());
                        }
                        else if (textData.textPaint.isUnderlineText()) {
                            textPaint.setUnderlineText(true);
                        }
                        else if (textData.textPaint.isStrikeThruText()) {
                            textPaint.setStrikeThruText(true);
                        }
                        // For fake-bold text the outline is widened by a further 1dp on top of
                        // both stroke widths.
                        if (textData.textPaint.isFakeBoldText()) {
                            textPaint.setStrokeWidth(textData.textPaint.getStrokeWidth() + textData.strokeWidth + ImageUtils.dpToPx(1));
                        } else {
                            textPaint.setStrokeWidth(textData.textPaint.getStrokeWidth() + textData.strokeWidth);
                        }
                        canvas.drawText(textData.text, textData.textX, textData.textY, textPaint);
                    }
                    canvas.drawText(textData.text, textData.textX, textData.textY, textData.textPaint);
                }
            }

            // Restoring also resets the canvas matrix, so the frame below is drawn in plain bitmap
            // coordinates.
            canvas.restoreToCount(saved);

            if (frameView.getVisibility() == VISIBLE && frameView.getFrameBitmap() != null) {
                Paint framePaint = new Paint();
                framePaint.setDither(true);
                RectF rect = new RectF();
                rect.set(0, 0, imageWidth2, imageHeight2);
                canvas.drawBitmap(frameView.getFrameBitmap(), null, rect, framePaint);
            }

            Bitmap bitmapFinal = resultBitmap;
            Bitmap.CompressFormat currentCompressFormat = Bitmap.CompressFormat.JPEG;
            String fileName = StoragePaths.getNewSavePicturePath();
            // An explicit PNG format also switches to the PNG save path; any other explicit format
            // keeps the default path.
            if (compressFormat != null) {
                if (compressFormat.equals(Bitmap.CompressFormat.PNG)) {
                    fileName = StoragePaths.getNewSavePngPicturePath();
                }
                currentCompressFormat = compressFormat;
            }
            else if (imageUri != null) {
                String originPath = ImageUtils.getImageAbsolutePath(AppApplication.context, imageUri);
                Log.d("Edit Photo", "Save photo format originPath" + originPath);
                if (!TextUtils.isEmpty(originPath) && originPath.toLowerCase().endsWith(".png")) {
                    currentCompressFormat = Bitmap.CompressFormat.PNG;
                    fileName = StoragePaths.getNewSavePngPicturePath();
                }
            }
            Log.d("Edit Photo", "Save photo format " + currentCompressFormat + ", save path " + fileName);

            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(fileName);
                bitmapFinal.compress(currentCompressFormat, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                closeQuietly(outputStream);
                bitmapFinal.recycle();
                return "";
            }
            bitmapFinal.recycle();

            return fileName;
        }
    }

    /**
     * Used only on failure paths, where an IOException from close would hide nothing useful.
     */
    private static void closeQuietly(FileOutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Implements no callbacks, so the crop view's gesture events are not acted on here.
     */
    private class UCropImageViewListener implements GestureCropImageView.OnGestureCropImageViewListener {
    };

    /**
     * Applies a ratio to the crop view and refits the image so it covers the new crop bounds. A
     * ratio of 0 is never turned. Example: picking 4:3 twice makes the object 3:4 with ratio 0.75.
     * The object passed in is kept, so the next pick is compared against its turned values.
     */
    public void changeCropRatio(CropRatio cropRatio) {
        // The CropRatio passed in may be changed in place before its ratio is applied: picking
        // the current ratio again turns it (4:3 becomes 3:4).
        boolean isFree = cropRatio.ratioX == this.cropRatio.ratioX && cropRatio.ratioY == this.cropRatio.ratioY;
        if (isFree && cropRatio.ratio != 0) {
            float ratio = cropRatio.ratioX;
            cropRatio.ratioX = cropRatio.ratioY;
            cropRatio.ratioY = ratio;
            cropRatio.ratio = (float) cropRatio.ratioX / cropRatio.ratioY;
        }
        this.cropRatio = cropRatio;
        cropImageView.setTargetAspectRatio(cropRatio.ratio);
        cropImageView.setImageToWrapCropBounds();
    }

    /**
     * Moves the frame to follow the container rect.
     */
    public void updateFrameShow(RectF containerRect) {
        frameView.updateFrameRect(containerRect);
    }

    /**
     * Pushes the new container rect to the ornament, frame, paint and mosaic layers. It also
     * records the rect's size, which the render and save methods need.
     */
    public void updateRect(RectF containerRect) {
        ornamentContainer.setContainerRect(containerRect);
        updateFrameShow(containerRect);
        paintView.setContainerRect(containerRect);
        mosaicView.setContainerRect(containerRect);
        areaImageWidth = (int)containerRect.width();
        areaImageHeight = (int)containerRect.height();
    }

    /**
     * The angle is added to the current rotation, not set as an absolute value.
     */
    public void changeRotate(float rotateAngle) {
        cropImageView.postRotate(rotateAngle);
    }

    public void undoMosaic() {
        mosaicView.undo();
    }

    /**
     * Declares no methods; any instance set here must be an EditImageController.EditImageListener,
     * because every callback in this view casts to it.
     */
    public interface OnEditViewListener {
    }
}
