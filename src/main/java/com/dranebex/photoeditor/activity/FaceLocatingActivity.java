/*
 * Shows a photo scaled to fit the screen, runs face locating on a background thread and, on Next,
 * saves the shown bitmap as a temp JPEG and opens AgePhotoActivity with its path. onCreate checks
 * the path, decodes and scales the bitmap, sizes and centres the image view, then subscribes
 * LocatingSource on the io scheduler and LocatingResultConsumer on the main thread.
 * onRecognizeSuccess hides the locating spinner, keeps the landmarks and hands a layout counter to
 * a global-layout listener. The temp directory is cleared when the activity is destroyed.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.aging.widget.FaceLocatingLayout;

import java.util.HashMap;

import app.frame.BaseActivity;
import app.frame.LocatingSource;
import app.frame.LocatingResultConsumer;
import app.frame.LocatingLayoutListener;
import app.billing.ImageUtils;
import app.storage.StoragePaths;
import app.util.file.FileUtils;
import photoeditor.cache.CacheCleaner;
import image.warp.FaceLandmarks;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

public final class FaceLocatingActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    /**
     * The scaled bitmap shown in ivFacePhoto; Next writes this same bitmap to disk.
     */
    public Bitmap faceBitmap;
    /**
     * Landmarks from the last successful recognition; null until onRecognizeSuccess runs.
     */
    public FaceLandmarks faceResult;
    public HashMap viewCache;
    public String photoPath = "";

    /**
     * Called with a recognised face. It hides the spinner and keeps the landmarks in
     * faceResult.
     */
    public static final void onRecognizeSuccess(FaceLocatingActivity activity, FaceLandmarks result) {
        activity._$_findCachedViewById(R.id.loadingBar).setVisibility(View.GONE);
        activity.faceResult = result;
        ViewGroup locatingLayout = (FaceLocatingLayout) activity._$_findCachedViewById(R.id.flLocatingLayout);
        ViewTreeObserver viewTreeObserver;
        if (locatingLayout != null) {
            viewTreeObserver = locatingLayout.getViewTreeObserver();
        } else {
            viewTreeObserver = null;
        }
        // A mutable boxed counter starting at 0. It is shared with LocatingLayoutListener, which
        // the anonymous-class capture rules would not allow for a plain local int.
        Ref.IntRef layoutCount = new Ref.IntRef();
        layoutCount.element = 0;
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new LocatingLayoutListener(activity, layoutCount));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_face_locating);

        String stringExtra = getIntent().getStringExtra("extra_photo_path");

        this.photoPath = stringExtra;
        // A missing or empty path, or a file that does not exist, shows a toast and returns before
        // any listener is set. The screen then stays open with no working buttons.
        if (TextUtils.isEmpty(this.photoPath) || !FileUtils.isExist(this.photoPath)) {
            ImageUtils.show(R.string.photoNotFind);
            return;
        }

        ((ImageView) _$_findCachedViewById(R.id.ivBackLocate)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                FaceLocatingActivity.this.finish();
            }
        });

        ((TextView) _$_findCachedViewById(R.id.tvNext)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ProgressBar progressBar = (ProgressBar) FaceLocatingActivity.this._$_findCachedViewById(R.id.pbLocating);

                progressBar.setVisibility(View.VISIBLE);
                Observable.create(new ObservableOnSubscribe<String>() {

                    @Override
                    public final void subscribe(ObservableEmitter<String> emitter) {
                        String newTempPicturePath = StoragePaths.getNewTempPicturePath();
                        // Saved at JPEG quality 100 to a new temp path, which is then emitted to
                        // the main thread.
                        ImageUtils.saveJpgBitmap(FaceLocatingActivity.this.faceBitmap, newTempPicturePath, 100);
                        emitter.onNext(newTempPicturePath);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {

                    @Override
                    public final void accept(String str) {
                        // The spinner is hidden only on this non-null branch, after
                        // AgePhotoActivity has been started.
                        if (str != null) {
                            Activity activity = FaceLocatingActivity.this;
                            Intent intent = new Intent(activity, AgePhotoActivity.class);
                            intent.putExtra("extra_photo_path", str);
                            activity.startActivity(intent);
                            ProgressBar progressBar = (ProgressBar) FaceLocatingActivity.this._$_findCachedViewById(R.id.pbLocating);

                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        int screenHeight = ImageUtils.getScreenHeight();
        int screenWidth = ImageUtils.getScreenWidth();
        // Decoded at a sample size bounded by the screen size, so large photos are not loaded at
        // full resolution.
        Bitmap decodeSampledBitmapFromFile = ImageUtils.decodeSampledBitmapFromFile(this.photoPath, screenWidth, screenHeight);
        if (decodeSampledBitmapFromFile == null) {
            ImageUtils.show(R.string.photoNotFind);
            return;
        }
        int height = decodeSampledBitmapFromFile.getHeight();
        int width = decodeSampledBitmapFromFile.getWidth();
        // Fit the photo to the screen width, or to the screen height if it would be too tall.
        float screenW = screenWidth;
        float bitmapH = height;
        float bitmapW = width;
        // Example on a 1080x1920 screen with a 540x1440 bitmap: fitHeight is 1080*1440/540 = 2880,
        // taller than 1920. So fitWidth becomes 1920*540/1440 = 720 and fitHeight 1920, giving a
        // scale of 720/540, about 1.33.
        float fitHeight = screenW * bitmapH / bitmapW;
        float screenH = screenHeight;
        float fitWidth;
        if (fitHeight > screenH) {
            fitWidth = screenH * bitmapW / bitmapH;
            fitHeight = screenH;
        } else {
            fitWidth = screenW;
        }
        float scale = fitWidth / bitmapW;
        // With a 1080x810 bitmap on the same screen, fitWidth is 1080 and the scale is exactly 1,
        // so the decoded bitmap is used as is without copying.
        if (scale != 1.0f) {
            Matrix matrix = new Matrix();
            int width2 = decodeSampledBitmapFromFile.getWidth();
            int height2 = decodeSampledBitmapFromFile.getHeight();
            matrix.setScale(scale, scale);
            Bitmap bitmap = null;
            try {
                // If this throws, the trace is printed and faceBitmap is set to null; the source
                // bitmap is recycled either way.
                bitmap = Bitmap.createBitmap(decodeSampledBitmapFromFile, 0, 0, width2, height2, matrix, false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            this.faceBitmap = bitmap;
            decodeSampledBitmapFromFile.recycle();
        } else {
            this.faceBitmap = decodeSampledBitmapFromFile;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) fitWidth, (int) fitHeight);
        // Centres the view. For the 720x1920 example the left margin is (1080-720)/2 = 180 and the
        // top margin is 0. For 1080x810 they are 0 and (1920-810)/2 = 555.
        layoutParams.setMargins((int) ((screenW - fitWidth) / 2.0f), (int) ((screenH - fitHeight) / 2.0f), 0, 0);
        ImageView imageView2 = (ImageView) _$_findCachedViewById(R.id.ivFacePhoto);

        imageView2.setLayoutParams(layoutParams);
        ((ImageView) _$_findCachedViewById(R.id.ivFacePhoto)).setImageBitmap(this.faceBitmap);
        ImageView imageView3 = (ImageView) _$_findCachedViewById(R.id.loadingBar);

        imageView3.setVisibility(View.VISIBLE);
        // Locating starts only after faceBitmap is set and shown, so LocatingSource can work on
        // it.
        Observable.create(new LocatingSource<>(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LocatingResultConsumer(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the early return in onCreate.
        CacheCleaner.clearTempDirectory();
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        public final void start(Activity activity, String str) {
            Intent intent = new Intent(activity, FaceLocatingActivity.class);
            intent.putExtra("extra_photo_path", str);
            activity.startActivity(intent);
        }
    }

    /**
     * Same lazy id-to-view cache as the crop screen: views that are not found are stored as null
     * and looked up again on each call.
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
