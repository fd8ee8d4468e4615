/*
 * Shows a bitmap through imageMatrix, which maps photo pixels to view coordinates, under a crop
 * rect in view coordinates. setupImage fits the rect for the current ratio and scales the photo to
 * cover it on each load or changed layout. Pans, pinches and twists post onto the matrix freely,
 * and setImageToWrapCropBounds pulls the photo back over the rect on lift, cancel, external rect
 * changes and rotations. cropAndSaveImage turns a snapshot of the matrix into one that maps the
 * rect onto an output bitmap at photo resolution. OverlayView.fitCropRect computes the rect in
 * both views, so the same ratio and margin give the same rect.
 */
package com.dranebex.photoeditor.module.ucrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.dranebex.photoeditor.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.billing.ImageUtils;
import app.crop.core.callback.BitmapCropCallback;
import app.crop.core.callback.CropBoundsChangeListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.gesture.RotationGestureDetector;

/**
 * The photo under the crop frame. It loads a photo from a uri (a bare file path too), frames it in
 * the crop rect, keeps it covering that rect while it is panned, pinched and twisted, and saves what
 * the rect shows to the output uri.
 */
public class GestureCropImageView extends AppCompatImageView {
    /**
     * Photo pixels to view coordinates. Every change is followed by setImageMatrix so the shown
     * photo follows it.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * In view coordinates, the same space as the overlay's rect.
     */
    private final RectF cropRect = new RectF();
    /**
     * The 24dp inset handed to fitCropRect.
     */
    private final float margin;
    private final GestureDetector scrollDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotationGestureDetector rotationDetector;
    /**
     * The loaded photo, returned by the getters and not used in layout, gestures or crops.
     */
    private Bitmap originalBitmap;
    /**
     * The bitmap that is shown; all geometry and every crop use this one. setImageShowBitmap can
     * replace it.
     */
    private Bitmap viewBitmap;
    private Uri outputUri;
    /**
     * 0 frames the photo at its own ratio.
     */
    private float targetAspectRatio;
    /**
     * Copied into targetAspectRatio on every load, so a new load overrides any ratio set earlier.
     */
    private float loadAspectRatio;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private boolean gestureEnabled = true;
    private CropBoundsChangeListener cropBoundsChangeListener;
    private OnGestureCropImageViewListener onGestureCropImageViewListener;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        margin = 24 * getResources().getDisplayMetrics().density;
        // distanceX/Y are the previous position minus the current one, hence the negation. No
        // bounds are kept while scrolling; the photo is wrapped on lift.
        scrollDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(imageMatrix);
                return true;
            }
        });
        // Scales about the pinch focus. When scaling is off the gesture is still consumed, so the
        // photo does not pan under two fingers either.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
        rotationDetector = new RotationGestureDetector(new RotationGestureDetector.SimpleOnRotationListener() {
            @Override
            public boolean onRotation(RotationGestureDetector detector) {
                if (rotateEnabled) {
                    // Turns about the crop rect's centre, so the rect's middle stays on the same
                    // part of the photo.
                    imageMatrix.postRotate(detector.rotationDegrees, cropRect.centerX(), cropRect.centerY());
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
    }

    /**
     * Reads the ratio a newly loaded photo is framed at (ucrop_aspect_ratio_x / _y; none: its own).
     */
    public void processStyledAttributes(TypedArray a) {
        float x = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_x, 0);
        float y = a.getFloat(R.styleable.ucrop_UCropView_ucrop_aspect_ratio_y, 0);
        // Example: x 4 and y 3 give 1.333; a missing or zero side gives 0, which frames the photo
        // at its own ratio.
        loadAspectRatio = x == 0 || y == 0 ? 0 : x / y;
    }

    public void setOnGestureCropImageViewListener(OnGestureCropImageViewListener listener) {
        onGestureCropImageViewListener = listener;
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /**
     * Off, the photo takes no touches at all.
     */
    public void setGestureEnable(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Loads the photo at inputUri, no larger than the screen's diagonal, and keeps outputUri for the
     * crop.
     */
    public void setImageUri(Context context, Uri inputUri, Uri outputUri) {
        // The cap is the screen diagonal in pixels; for example, 1080x2340 gives 2577.
        int maxSize = (int) Math.hypot(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = ImageUtils.getBitmapFromUri(inputUri, maxSize);
        // On failure nothing changes: the previous photo and output uri stay.
        if (bitmap == null) {
            return;
        }
        this.outputUri = outputUri;
        originalBitmap = bitmap;
        viewBitmap = bitmap;
        targetAspectRatio = loadAspectRatio;
        setImageBitmap(bitmap);
        // Before the first layout the view has no size, so onLayout does the setup instead.
        if (getWidth() > 0) {
            setupImage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout re-frames the photo, so an unchanged relayout keeps the user's pan
        // and zoom.
        if (changed && viewBitmap != null) {
            setupImage();
        }
    }

    /**
     * Fits the crop rect for the target ratio, fills it with the whole photo (or the photo's middle
     * when the ratios differ) and tells the listener.
     */
    private void setupImage() {
        updateCropRect();
        // The larger scale covers the rect. Example: a 800x600 rect and a 1600x900 photo give
        // max(0.5, 0.667) = 0.667. The photo shows as 1067x600, centred, with the extra width cut
        // equally from both sides.
        float scale = Math.max(cropRect.width() / viewBitmap.getWidth(), cropRect.height() / viewBitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - viewBitmap.getWidth() * scale / 2,
                cropRect.centerY() - viewBitmap.getHeight() * scale / 2);
        setImageMatrix(imageMatrix);
    }

    private void updateCropRect() {
        // With ratio 0 the photo's own width over height is used.
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) viewBitmap.getWidth() / viewBitmap.getHeight();
        cropRect.set(OverlayView.fitCropRect(ratio, getWidth(), getHeight(), margin));
        if (cropBoundsChangeListener != null) {
            // The flag tells the listener whether the ratio follows the photo. A copy is passed so
            // the listener cannot move this view's rect.
            cropBoundsChangeListener.onCropAspectRatioChanged(ratio, targetAspectRatio == 0, new RectF(cropRect));
        }
    }

    /**
     * ratio is width over height; 0 follows the photo's own ratio.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        // Only the rect is refitted here; the photo is not rescaled or wrapped.
        if (viewBitmap != null && getWidth() > 0) {
            updateCropRect();
        }
    }

    /**
     * Returns the field itself, not a copy.
     */
    public RectF getCropRect() {
        return cropRect;
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        setImageToWrapCropBounds();
    }

    /**
     * Rotation can expose the rect's corners, so the photo is wrapped again afterwards.
     */
    public void postRotate(float degrees) {
        imageMatrix.postRotate(degrees, cropRect.centerX(), cropRect.centerY());
        setImageToWrapCropBounds();
    }

    /**
     * Zooms the photo in just enough, and then moves it just enough, that it covers the whole crop
     * rect. The test runs in the photo's own coordinates, where it is an upright rect.
     */
    public void setImageToWrapCropBounds() {
        // Nothing to fit before a photo is loaded or while the rect is empty.
        if (viewBitmap == null || cropRect.isEmpty()) {
            return;
        }
        RectF inPhoto = cropRectInPhoto();
        // Example: the rect spans 2000 photo pixels across a 1600-pixel-wide photo, giving zoom
        // 1.25. Zooming about the rect's centre shrinks its span in the photo to 1600, so its
        // bounds are mapped again.
        float zoom = Math.max(inPhoto.width() / viewBitmap.getWidth(), inPhoto.height() / viewBitmap.getHeight());
        if (zoom > 1) {
            imageMatrix.postScale(zoom, zoom, cropRect.centerX(), cropRect.centerY());
            inPhoto = cropRectInPhoto();
        }
        // The shift is measured in photo pixels and covers only one side per axis. Example: left
        // at -50 gives dx -50, which moves the photo left by 50 photo pixels so the rect's left
        // edge lands on the photo's edge.
        float dx = inPhoto.left < 0 ? inPhoto.left : Math.max(0, inPhoto.right - viewBitmap.getWidth());
        float dy = inPhoto.top < 0 ? inPhoto.top : Math.max(0, inPhoto.bottom - viewBitmap.getHeight());
        float[] shift = {dx, dy};
        // mapVectors applies the matrix's scale and rotation but not its translation, turning the
        // photo-space shift into a view-space one.
        imageMatrix.mapVectors(shift);
        imageMatrix.postTranslate(shift[0], shift[1]);
        setImageMatrix(imageMatrix);
    }

    /**
     * The bounds of the crop rect's corners mapped into the photo's pixels.
     */
    private RectF cropRectInPhoto() {
        // For a rotated photo this gives the upright bounds of the rect's four corners, so keeping
        // them inside the photo also keeps the rect covered.
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] corners = {cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        inverse.mapPoints(corners);
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        return bounds;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines every touch while gestures are off or no photo is loaded.
        if (!gestureEnabled || viewBitmap == null) {
            return false;
        }
        // Scale and rotation always see the events. Scrolling is skipped during a pinch so two
        // fingers do not also pan the photo.
        scaleDetector.onTouchEvent(event);
        rotationDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            scrollDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Lifting or cancelling wraps the photo back over the rect after free movement.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        return true;
    }

    /**
     * Saves what the crop rect shows, at the shown photo's own resolution, on a worker thread; the
     * callback hears the result on the main thread.
     */
    public void cropAndSaveImage(final Bitmap.CompressFormat format, final int quality, final BitmapCropCallback callback) {
        // The state is snapshotted on the calling thread so gestures made while saving do not
        // change the crop.
        final Bitmap source = viewBitmap;
        final Matrix matrix = new Matrix(imageMatrix);
        final RectF rect = cropRectInPhoto();
        // For a matrix made of uniform scale, rotation and translation, mapRadius(1) is the scale.
        // Example: scale 0.5 turns an 800-pixel-wide rect into a 1600-pixel output. Moving the
        // rect to the origin and dividing by the scale then maps the photo onto the output at its
        // own resolution, rotation kept.
        final float scale = matrix.mapRadius(1);
        final int width = Math.round(cropRect.width() / scale);
        final int height = Math.round(cropRect.height() / scale);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(1 / scale, 1 / scale);
        final Uri uri = outputUri;
        Observable.fromCallable(() -> {
            Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(cropped).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            // A failed compress throws, and so does a failed open, so either reaches onCropFailure
            // on the main thread.
            try (OutputStream out = new FileOutputStream(ImageUtils.getFilePathByUri(getContext(), uri))) {
                if (!cropped.compress(format, quality, out)) {
                    throw new IOException("Could not write " + uri);
                }
            }
            return cropped;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                cropped -> callback.onBitmapCropped(uri, Math.round(rect.left), Math.round(rect.top), width, height),
                callback::onCropFailure);
    }

    public int getOriginBitmapWidth() {
        // With no photo loaded both getters give 0.
        return originalBitmap == null ? 0 : originalBitmap.getWidth();
    }

    public int getOriginBitmapHeight() {
        return originalBitmap == null ? 0 : originalBitmap.getHeight();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    public Bitmap getViewBitmap() {
        return viewBitmap;
    }

    /**
     * Shows another bitmap of the same photo (an edited one) in the same place.
     */
    public void setImageShowBitmap(Bitmap bitmap) {
        // The matrix is kept, so the new bitmap lies where the old one lay pixel for pixel, and
        // later crops use its pixels.
        viewBitmap = bitmap;
        setImageBitmap(bitmap);
        setImageMatrix(imageMatrix);
    }

    public interface OnGestureCropImageViewListener {
    }
}
