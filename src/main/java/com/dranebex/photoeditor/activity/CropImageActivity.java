/*
 * Runs a crop screen for the photo path passed in the launch intent, and a cutout overlay that
 * draws on a decoded bitmap and saves the cut area as a PNG. onCreate wires the click and seek-bar
 * listeners, reads the path, picks the output format and posts CropLoadRunnable after a short
 * delay. showCutout opens or closes the overlay and keeps isCutoutShowing in step, so onKeyDown
 * can close the overlay on back. onClick switches the draw view between action values and gesture
 * settings, runs undo and redo, and on confirm writes the cut bitmap off the main thread, then
 * returns its file path as the activity result.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.cutout.DrawView;
import com.dranebex.photoeditor.module.ucrop.OverlayView;
import com.dranebex.photoeditor.widget.CropPhotoView;

import java.util.HashMap;

import app.frame.BaseActivity;
import app.frame.CropLoadRunnable;
import app.frame.CropConfirmClickListener;
import app.frame.BrushSizeListener;
import app.billing.ImageUtils;
import app.storage.StoragePaths;
import app.photo.editor.util.ViewUtils;
import app.widget.NonePlaceholder;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Views are reached through _$_findCachedViewById, so each id is looked up once and then served
 * from viewCache.
 */
public final class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds startResult, the entry point other screens use to open this one for a result.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * True only between showCutout(true, ...) and showCutout(false, ...); onKeyDown reads it to
     * decide whether back closes the overlay or leaves the screen.
     */
    public boolean isCutoutShowing;
    /**
     * Created lazily by _$_findCachedViewById and keyed by the boxed view id.
     */
    public HashMap viewCache;
    public boolean cropEnabled = true;
    /**
     * Stays JPEG unless onCreate sees a path ending in ".png".
     */
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Starts empty, so loadCrop and onCreate skip loading until a real path is read from the
     * intent.
     */
    public String photoPath = "";

    /**
     * Static, taking the activity as a parameter. It parses photoPath into a URI and gives the
     * crop view that URI plus a fresh temp URI from StoragePaths, then sets freestyle mode 1 on
     * the overlay. An empty path leaves the view untouched.
     */
    public static final void loadCrop(CropImageActivity activity) {
        if (!TextUtils.isEmpty(activity.photoPath)) {
            Uri uri = Uri.parse(activity.photoPath);
            Uri newTempPictureUri = StoragePaths.getNewTempPictureUri();
            CropPhotoView cropPhotoView = (CropPhotoView) activity._$_findCachedViewById(R.id.cpvPhoto);
            cropPhotoView.getCropImageView().setImageUri(activity, uri, newTempPictureUri);
            OverlayView overlayView = cropPhotoView.getOverlayView();
            overlayView.setFreestyleCropMode(1);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crop_image);

        ((AppCompatImageView) _$_findCachedViewById(R.id.ivCropBack)).setOnClickListener(new CropClickListener(0, this));
        ((ImageView) _$_findCachedViewById(R.id.ivDisableCrop)).setOnClickListener(new CropClickListener(1, this));
        ((ImageView) _$_findCachedViewById(R.id.ivCutout)).setOnClickListener(new CropClickListener(2, this));

        ((TextView) _$_findCachedViewById(R.id.tvCrop)).setOnClickListener(new CropConfirmClickListener(this));

        ((ImageView) findViewById(R.id.ivCloseCutout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlAutoCutout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlManualCutout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlZoomCutout)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnUndoCutout)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnRedoCutout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlHeaderCutout)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivConfirmCutout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlRecoverCutout)).setOnClickListener(this);

        ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbResizeCutout)).setOnSeekBarChangeListener(new BrushSizeListener(this));
        // May be null when the intent lacks the extra; TextUtils.isEmpty below treats null and ""
        // alike.
        String stringExtra = getIntent().getStringExtra("extra_photo_path");

        this.photoPath = stringExtra;
        if (!TextUtils.isEmpty(this.photoPath)) {
            // The check ignores case, so both "shot.png" and "shot.PNG" switch the output to PNG,
            // while "shot.jpg" keeps JPEG.
            if (StringsKt.endsWith(this.photoPath, ".png", true)) {
                this.outputFormat = Bitmap.CompressFormat.PNG;
            }
            ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.pbCropLoading);

            // Shows the spinner. With no path the spinner stays hidden and nothing
            // is loaded.
            progressBar.setVisibility(View.VISIBLE);
            // CropLoadRunnable runs 400 ms later on the main thread's looper, after the spinner is
            // already visible.
            new Handler().postDelayed(new CropLoadRunnable(this), 400L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the cutout overlay is up, back closes the overlay instead of leaving the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.isCutoutShowing) {
            // Any other key, or back while the overlay is hidden, gets the default handling.
            return super.onKeyDown(keyCode, event);
        }
        // The empty path is never read, because the hide branch of showCutout does not decode
        // anything.
        showCutout(false, "");
        return true;
    }

    /**
     * With showing true, it resets the draw view, selects the manual icon (no tint) and greys the
     * auto and zoom icons, loads the bitmap at filepath and locks the gesture frame. With false,
     * it only hides the container; the draw view keeps its state until the next show resets it.
     */
    public final void showCutout(boolean showing, String filepath) {
        if (showing) {
            _$_findCachedViewById(R.id.rlCutoutContainer).setVisibility(View.VISIBLE);
            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).reset();
            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setAction(102);
            ((ImageView) _$_findCachedViewById(R.id.ivAutoCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
            ((ImageView) _$_findCachedViewById(R.id.ivManualCutout)).setColorFilter(0);
            ((ImageView) _$_findCachedViewById(R.id.ivZoomCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
            // Decoded on the calling thread, so a large file delays the overlay appearing.
            Bitmap decodeBitmapFromFile = ImageUtils.decodeBitmapFromFile(filepath);
            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setBitmap(decodeBitmapFromFile);
            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setButtons(
                    (Button) _$_findCachedViewById(R.id.btnUndoCutout),
                    (Button) _$_findCachedViewById(R.id.btnRedoCutout));
            _$_findCachedViewById(R.id.dvCutout).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            DrawView drawView = (DrawView) _$_findCachedViewById(R.id.dvCutout);
            SeekBar seekBar = (AppCompatSeekBar) _$_findCachedViewById(R.id.sbResizeCutout);

            // Width follows the resize seek bar with an offset of 5: progress 0 gives 5, and
            // progress 20 gives 25.
            drawView.setStrokeWidth(seekBar.getProgress() + 5);
            ((DrawView) _$_findCachedViewById(R.id.dvCutout))
                    .setLoadingModal((ProgressBar) _$_findCachedViewById(R.id.pbCropLoading));
            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setAction(102);
            Button button = (Button) _$_findCachedViewById(R.id.btnUndoCutout);

            // Both history buttons start disabled when the overlay opens; the draw view was handed
            // these same buttons above.
            button.setEnabled(false);
            Button button2 = (Button) _$_findCachedViewById(R.id.btnRedoCutout);

            button2.setEnabled(false);
            // Pan, zoom and rotation stay off until the zoom option is picked in onClick.
            disableGestureControls();
            int i = Build.VERSION.SDK_INT;
            _$_findCachedViewById(R.id.gflCutoutLayout).setBackground(NonePlaceholder.create());
            // Set last, once the overlay is fully prepared, so back is only intercepted for a
            // ready overlay.
            this.isCutoutShowing = true;
        } else {
            _$_findCachedViewById(R.id.rlCutoutContainer).setVisibility(View.GONE);
            this.isCutoutShowing = false;
        }
    }

    /**
     * Turns off pan, zoom and rotation in the cutout frame's gesture settings. showCutout and the
     * auto and manual branches of onClick call it, undoing what the zoom branch switches on.
     */
    public final void disableGestureControls() {
        GestureFrameLayout gestureFrameLayout = (GestureFrameLayout) _$_findCachedViewById(R.id.gflCutoutLayout);
        GestureController controller = gestureFrameLayout.getController();
        Settings settings = controller.getSettings();

        settings.setPanEnabled(false);
        settings.setZoomEnabled(false);
        settings.setRotationEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks that ViewUtils reports as too quick after the last one.
        if (ViewUtils.isFastClick()) {
            return;
        }
        // A null view gives a null id, which fails every check below and reaches the bare return
        // without acting.
        Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
        // Each nested test falls through to the next id. Matching close hides the overlay at the
        // end; the other matches are handled in the nested branches.
        if (valueOf == null || valueOf.intValue() != R.id.ivCloseCutout) {
            if (valueOf == null || valueOf.intValue() != R.id.rlAutoCutout) {
                if (valueOf == null || valueOf.intValue() != R.id.rlManualCutout) {
                    if (valueOf == null || valueOf.intValue() != R.id.rlZoomCutout) {
                        if (valueOf == null || valueOf.intValue() != R.id.btnUndoCutout) {
                            if (valueOf == null || valueOf.intValue() != R.id.btnRedoCutout) {
                                if (valueOf != null && valueOf.intValue() == R.id.ivConfirmCutout) {
                                    ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.pbCropLoading);

                                    progressBar.setVisibility(View.VISIBLE);
                                    // Saving runs on the io scheduler and the result is delivered
                                    // on the main thread, so the PNG encode does not block the UI.
                                    Observable.create(new ObservableOnSubscribe<Uri>() {

                                        @Override
                                        public final void subscribe(ObservableEmitter<Uri> emitter) {
                                            DrawView drawView = (DrawView) CropImageActivity.this._$_findCachedViewById(R.id.dvCutout);
                                            // Always PNG here, whatever outputFormat holds.
                                            Uri applyTempBitmap = ImageUtils.applyTempBitmap(drawView.getCutBitmap(), Bitmap.CompressFormat.PNG);
                                            emitter.onNext(applyTempBitmap);
                                        }
                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {

                                        @Override
                                        public final void accept(Uri it) {
                                            // The spinner is hidden before the URI is checked, so it never stays up.
                                            CropImageActivity.this._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
                                            // The result is set and the screen finished only for a
                                            // non-null URI; otherwise the overlay stays open with
                                            // the spinner hidden.
                                            if (it != null) {
                                                String filePathByUri = ImageUtils.getFilePathByUri(CropImageActivity.this, it);
                                                Intent intent = new Intent();

                                                intent.putExtra("result_photo_path", filePathByUri);
                                                // The caller reads the file path from
                                                // "result_photo_path".
                                                CropImageActivity.this.setResult(RESULT_OK, intent);
                                                CropImageActivity.this.finish();
                                            }
                                        }
                                    }, new Consumer<Throwable>() {

                                        @Override
                                        public final void accept(Throwable throwable) {
                                            // On failure the spinner is hidden and the overlay
                                            // stays open, so the user can confirm again.
                                            CropImageActivity.this._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
                                        }
                                    });
                                    return;
                                }
                                // Reached for a null view or for an id this listener does not
                                // handle, such as the header or recover views.
                                return;
                            }
                            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).redo();
                            return;
                        }
                        ((DrawView) _$_findCachedViewById(R.id.dvCutout)).undo();
                        return;
                    }
                    // Zoom mode: drawing is paused and the gestures move the picture.
                    ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setAction(103);
                    ((ImageView) _$_findCachedViewById(R.id.ivAutoCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
                    ((ImageView) _$_findCachedViewById(R.id.ivManualCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
                    ((ImageView) _$_findCachedViewById(R.id.ivZoomCutout)).setColorFilter(0);
                    GestureFrameLayout gestureFrameLayout = (GestureFrameLayout) _$_findCachedViewById(R.id.gflCutoutLayout);
                    GestureController controller = gestureFrameLayout.getController();
                    Settings settings = controller.getSettings();

                    // Zoom can go up to 4x; with an overzoom factor of 2 the gesture may briefly
                    // pass that before settling.
                    settings.setMaxZoom(4.0f);
                    settings.setDoubleTapZoom(-1.0f);
                    settings.setPanEnabled(true);
                    settings.setZoomEnabled(true);
                    settings.setRotationEnabled(true);
                    // Zero overscroll keeps panning from dragging the picture past its edges.
                    settings.setOverscrollDistance(0.0f, 0.0f);
                    settings.setOverzoomFactor(2.0f);
                    return;
                }
                ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setAction(102);
                ((ImageView) _$_findCachedViewById(R.id.ivAutoCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
                ((ImageView) _$_findCachedViewById(R.id.ivManualCutout)).setColorFilter(0);
                ((ImageView) _$_findCachedViewById(R.id.ivZoomCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
                disableGestureControls();
                return;
            }
            ((DrawView) _$_findCachedViewById(R.id.dvCutout)).setAction(101);
            ((ImageView) _$_findCachedViewById(R.id.ivAutoCutout)).setColorFilter(0);
            ((ImageView) _$_findCachedViewById(R.id.ivManualCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
            ((ImageView) _$_findCachedViewById(R.id.ivZoomCutout)).setColorFilter(ViewUtils.getColor(R.color.secondGray));
            disableGestureControls();
            return;
        }
        showCutout(false, "");
    }

    /**
     * Stateless holder for the launch helper; the single shared instance is created with a null
     * marker.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Launches the crop screen for a result. The request code comes back in the caller's
         * onActivityResult.
         */
        public final void startResult(Activity activity, String photoPath, int requestCode) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("extra_photo_path", photoPath);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A view that findViewById cannot find is stored as null, and get then returns null again, so
     * that id is looked up on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

}
