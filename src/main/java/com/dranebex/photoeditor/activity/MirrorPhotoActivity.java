/*
 * Runs the mirror photo editor screen. It loads the photo whose path comes in the launching
 * intent, lets the user pick a mirror layout or a 3D shaped frame, and adds stickers, text,
 * filters, frames, flares and ratio changes through a MirrorView before saving the result to a new
 * file. Footer buttons open one sub-panel at a time through switchFooterTab and
 * hideFooterSubMenus, and selectedFooterTab records which panel is open. Bitmaps are decoded on
 * RxJava's io scheduler, and the results come back on the main thread to observer classes that are
 * given the activity. The flags isModeSwitching, needsTextRefresh and needsVipUnlock, along with
 * text border styling and the chosen frame, feed needsVipForSave, which decides whether saving
 * goes through the VIP purchase screen first and whether the save badge shows.
 */
package com.dranebex.photoeditor.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;
import com.dranebex.photoeditor.module.flare.FlareScrollLayout;
import com.dranebex.photoeditor.module.frame.FrameScrollLayout;
import com.dranebex.photoeditor.module.mirror.MirrorView;
import com.dranebex.photoeditor.module.ratio.RatioScrollLayout;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;
import com.dranebex.photoeditor.widget.StickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.photo.editor.bean.FilterBean;
import app.photo.editor.bean.FrameBean;
import app.photo.editor.dialog.ConfirmDialog;
import app.photo.editor.dialog.UnlockAdDialog;
import app.frame.BaseActivity;
import app.frame.BitmapFileLoader;
import app.frame.DeleteStickerListener;
import app.frame.FlareBitmapObserver;
import app.frame.FlareBitmapOnSubscribe;
import app.frame.FrameBitmapObserver;
import app.frame.FrameBitmapOnSubscribe;
import app.frame.LoadPhotoFromPathObserver;
import app.frame.LoadPhotoFromPathOnSubscribe;
import app.frame.LoadPhotoObserver;
import app.frame.LoadPhotoOnSubscribe;
import app.frame.MirrorFrameConsumer;
import app.frame.MirrorPhotoLoader;
import app.frame.PhotoLoadObserver;
import app.frame.RatioChangeListener;
import app.frame.StickerAlphaListener;
import app.frame.StickerListener;
import app.frame.StickerOperationListener;
import app.frame.StickerPanelDelayRunnable;
import app.frame.TextEditListener;
import app.frame.TextSettingListener;
import app.billing.ImageUtils;
import app.filter.ui.FilterAdapter;
import app.flare.FlareAdapter;
import app.icons.IconIds;
import app.photo.editor.module.mirror.adapter.MirrorIconAdapter;
import app.photo.editor.module.mirror.adapter.MirrorIconItem;
import app.storage.StoragePaths;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;
import app.util.file.FileUtils;
import app.photo.editor.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class MirrorPhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult. REQUEST_VIP_SAVE resumes saving,
     * REQUEST_PICK_PHOTO and REQUEST_ADD_IMAGE load a returned photo path, and the last two
     * complete a sticker or frame unlock.
     */
    public final int REQUEST_VIP_SAVE = 2021;
    public final int REQUEST_PICK_PHOTO = 2022;
    public final int REQUEST_ADD_IMAGE = 2023;
    public final int REQUEST_UNLOCK_STICKER = 2024;
    public final int REQUEST_VIP_FRAME = 2025;

    /**
     * Panel indexes into the id arrays of getFooterView and getFooterMenuButton. Index 0 is the
     * mirror icon list, so these values must stay within 0 to 6.
     */
    public final int TAB_3D = 1;
    public final int TAB_STICKER = 2;
    public final int TAB_RATIO = 3;
    public final int TAB_FILTER = 4;
    public final int TAB_FRAME = 5;
    public final int TAB_FLARE = 6;

    /**
     * Index of the open footer panel, or -1 when none is open. switchFooterTab and
     * hideFooterSubMenus keep it in step with which panel is visible.
     */
    public int selectedFooterTab = -1;
    public String selectedPath = "";
    /**
     * Canvas size in pixels, used for sticker views, layout resets and saving. It is the full
     * screen width by the screen height less 160 dp; if dpToPx(160) gives 480 pixels, a
     * 2340-pixel-tall screen yields a height of 1860.
     */
    public int canvasWidth = ImageUtils.getScreenWidth();
    public int canvasHeight = ImageUtils.getScreenHeight() - ImageUtils.dpToPx(160);
    public MirrorIconAdapter mirrorIconAdapter;
    /**
     * Set by filterChangeListener to the chosen filter's vip flag for non-VIP users. It is one of
     * the three flags that make needsVipForSave return true.
     */
    public boolean needsVipUnlock;
    /**
     * Panel index opened by the mirror type footer button. It starts at 0, which is the mirror
     * icon list.
     */
    public int typeTabIndex;
    public boolean isEditTextShown;
    public boolean isTextSettingShown;
    /**
     * When true, the sticker ad is shown as soon as it finishes loading while the unlock dialog is
     * open, and the flag is then cleared.
     */
    public boolean stickerAdPendingShow;
    /**
     * Dialog offering a sticker unlock. The sticker ad listener dismisses it or switches it to its
     * retry state.
     */
    public UnlockAdDialog stickerUnlockDialog;
    public RewardedVideoAd stickerRewardAd;
    /**
     * True from the start of a sticker ad load until its loaded or failed callback.
     * loadRewardedStickerAd returns early while it is set, so only one load runs at a time.
     */
    public boolean isStickerAdLoading;
    public UnlockAdDialog frameUnlockDialog;
    /**
     * Current frame reward ad. It is null until loadRewardedFrameAd runs, and null again after a
     * reward or onDestroy.
     */
    public RewardedVideoAd frameRewardAd;
    public boolean isFrameAdLoading;
    /**
     * Frame counterpart of stickerAdPendingShow, set when the user taps to watch before the frame
     * ad has loaded.
     */
    public boolean framePendingShow;
    /**
     * Guards the filter strength seek bar listener so that it is attached only the first time the
     * filter panel opens.
     */
    public boolean isFilterAdjustListenerSet;
    /**
     * The sticker currently in edit mode. addSticker moves edit mode to each new sticker, and
     * saveMirrorPhoto takes this one out of edit mode.
     */
    public StickerView currentSticker;
    /**
     * Set by saveMirrorPhoto. While it is false, the back button and back key show a discard
     * dialog instead of finishing.
     */
    public boolean isSaved;
    /**
     * needsTextRefresh and isModeSwitching each make needsVipForSave return true for non-VIP
     * users. 3D type 3 sets the first, a watermark-flagged mirror icon sets the second, and the
     * other mode choices in onClick and iconClickListener clear them.
     */
    public boolean needsTextRefresh;
    public boolean isModeSwitching;
    public MirrorView mirrorView;
    public Bitmap previewBitmap;
    public Bitmap resultBitmap;
    /**
     * Lazily created map behind _$_findCachedViewById, keyed by view id.
     */
    public HashMap<Integer, View> _$_findViewCache;

    /**
     * Launches the editor for a result, putting the photo path under the same extra key that
     * onCreate reads back.
     */
    public static final void start(Activity activity, String selectedPath, int activityRequestCode) {
        Intent intent = new Intent(activity, MirrorPhotoActivity.class);
        intent.putExtra("extra_selected_path", selectedPath);
        activity.startActivityForResult(intent, activityRequestCode);
    }

    /**
     * Creates a canvas-sized StickerView for the bitmap and makes it the only sticker in edit
     * mode. The Kotlin ObjectRef is handed to the operation listener so the listener refers to the
     * same sticker instance that was built here.
     */
    public static final void addSticker(MirrorPhotoActivity activity, Bitmap bitmap) {
        Ref.ObjectRef<StickerView> stickerRef = new Ref.ObjectRef<>();
        stickerRef.element = new StickerView(activity, activity.canvasWidth, activity.canvasHeight);
        stickerRef.element.setBitmap(bitmap);
        stickerRef.element.setOperationListener(new StickerOperationListener(activity, stickerRef));
        // The sticker view covers the whole container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) activity._$_findCachedViewById(R.id.rlMirrorContainer)).addView(stickerRef.element, params);
        // The mirror view is told about the sticker as well; while mirrorView is null the sticker
        // exists only in the container layout.
        if (activity.mirrorView != null) {
            activity.mirrorView.addStickerView(stickerRef.element);
        }
        // Only one sticker is edited at a time, so the previous sticker leaves edit mode before
        // the new one takes over.
        if (activity.currentSticker != null) {
            activity.currentSticker.setInEdit(false);
        }
        activity.currentSticker = stickerRef.element;
        if (activity.currentSticker != null) {
            activity.currentSticker.setInEdit(true);
        }
    }

    /**
     * Decodes the flare bitmap for the index on the io scheduler and hands it to
     * FlareBitmapObserver on the main thread, so decoding does not block the UI.
     */
    public static final void changeFlareBitmap(MirrorPhotoActivity activity, int index) {
        Observable.create(new FlareBitmapOnSubscribe<>(activity, index))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlareBitmapObserver(activity, index));
    }

    /**
     * Uses the same threading as changeFlareBitmap, for a built-in frame chosen by index;
     * frameChangeListener calls it for frames of type 0.
     */
    public static final void changeFrameBitmap(MirrorPhotoActivity activity, int index) {
        Observable.create(new FrameBitmapOnSubscribe<>(activity, index))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FrameBitmapObserver(activity));
    }

    /**
     * Loads a frame from its file path for frames that are not type 0. A frame bean with a null
     * path starts no load, and the activity leaves the current frame untouched.
     */
    public static final void changeFrameBitmapPath(MirrorPhotoActivity activity, FrameBean frameBean) {
        Ref.ObjectRef<String> pathRef = new Ref.ObjectRef<>();
        pathRef.element = frameBean.path;
        if (pathRef.element != null) {
            Observable.create(new MirrorPhotoLoader<>(activity, frameBean, pathRef))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MirrorFrameConsumer(activity));
        }
    }

    /**
     * Shows a confirm dialog whose DeleteStickerListener receives the activity and the sticker
     * path, so confirming acts on that sticker.
     */
    public static final void showDeleteStickerDialog(MirrorPhotoActivity activity, String stickerPath) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.context = activity;
        builder.listener = new DeleteStickerListener(activity, stickerPath);
        builder.buildDeleteDialog();
        builder.show();
    }

    /**
     * Reads the photo path, wires the listeners, starts the async photo decode and fills the
     * mirror icon list. With an empty or missing path it returns right after setContentView, which
     * leaves the screen with no click handlers and no photo load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_photo);
        selectedPath = getIntent().getStringExtra("extra_selected_path");
        if (TextUtils.isEmpty(selectedPath)) {
            return;
        }
        // Each 3D frame button, plus save and back, routes to onClick, which tells them apart by
        // view id.
        findViewById(R.id.btn3DType1).setOnClickListener(this);
        findViewById(R.id.btn3DType2).setOnClickListener(this);
        findViewById(R.id.btn3DType3).setOnClickListener(this);
        findViewById(R.id.btn3DType4).setOnClickListener(this);
        findViewById(R.id.btn3DType5).setOnClickListener(this);
        findViewById(R.id.btn3DType6).setOnClickListener(this);
        findViewById(R.id.btn3DDoubleHeartLeft).setOnClickListener(this);
        findViewById(R.id.btn3DShieldLeft).setOnClickListener(this);
        findViewById(R.id.btn3DShieldRight).setOnClickListener(this);
        findViewById(R.id.btn3DSpadeLeft).setOnClickListener(this);
        findViewById(R.id.btn3DSpadeRight).setOnClickListener(this);
        findViewById(R.id.btn3DLeafLeft).setOnClickListener(this);
        findViewById(R.id.btn3DLeafRight).setOnClickListener(this);
        findViewById(R.id.btn3DFootLeft).setOnClickListener(this);
        findViewById(R.id.btn3DFootRight).setOnClickListener(this);
        findViewById(R.id.btn3DSnowLeft).setOnClickListener(this);
        findViewById(R.id.btn3DSnowRight).setOnClickListener(this);
        findViewById(R.id.btn3DSqureCircleLeft).setOnClickListener(this);
        findViewById(R.id.btn3DSqureCircleRight).setOnClickListener(this);
        findViewById(R.id.btn3DWindow2Left).setOnClickListener(this);
        findViewById(R.id.btn3DWindow2UpR).setOnClickListener(this);
        findViewById(R.id.btn3DWindow2UpL).setOnClickListener(this);
        findViewById(R.id.btn3DWindowUp2Right).setOnClickListener(this);
        findViewById(R.id.btn3DWindowUp2Left).setOnClickListener(this);
        findViewById(R.id.tvSaveMirror).setOnClickListener(this);
        findViewById(R.id.ivMirrorBack).setOnClickListener(this);
        ((StickerScrollLayout) _$_findCachedViewById(R.id.llMirrorStickers)).setListener(new StickerListener(this));
        ((RatioScrollLayout) _$_findCachedViewById(R.id.hsvMirrorRatio)).setOnRatioChangeListener(new RatioChangeListener(this));
        ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditContainer)).init(this, new TextEditListener(this));
        ((TextSettingLayout) _$_findCachedViewById(R.id.llMirrorTextSetting)).setOnTextSettingListener(new TextSettingListener(this));
        ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbStickerAlpha)).setOnSeekBarChangeListener(new StickerAlphaListener(this));
        // Runs StickerPanelDelayRunnable half a second after creation, through a Handler on the
        // main thread.
        new Handler().postDelayed(new StickerPanelDelayRunnable(this), 500L);
        String photoPath = selectedPath;
        ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.VISIBLE);
        Observable.create(new BitmapFileLoader<>(photoPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PhotoLoadObserver(this));
        // Twenty mirror icons in display order. The boolean reaches iconClickListener as
        // useNewVipWaterMask; for a non-VIP user, picking a flagged icon (mirror_11, mirror_15,
        // mirror_17 or mirror_19 here) sets isModeSwitching and so shows the VIP badge.
        ArrayList<MirrorIconItem> useWaterMarkList = new ArrayList<>();
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_0, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_1, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_2, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_3, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_4, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_5, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_6, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_7, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_8, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_9, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_10, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_11, true));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_12, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_13, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_14, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_15, true));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_16, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_17, true));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_18, false));
        useWaterMarkList.add(new MirrorIconItem(R.drawable.mirror_19, true));
        mirrorIconAdapter = new MirrorIconAdapter(this, useWaterMarkList, iconClickListener);
        // The icon strip scrolls horizontally, and index 0 is set as current before the adapter is
        // attached.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        ((RecyclerView) _$_findCachedViewById(R.id.rvMirrorIcons)).setLayoutManager(mLayoutManager);
        if (mirrorIconAdapter != null) {
            mirrorIconAdapter.setCurrentIndex(0);
        }
        ((RecyclerView) _$_findCachedViewById(R.id.rvMirrorIcons)).setAdapter(mirrorIconAdapter);
    }

    /**
     * Releases the mirror view and both reward ads. Each ad's listener is cleared before destroy
     * so that no callback reaches this finished activity, and the field is nulled so a later load
     * check sees no ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mirrorView != null) {
            mirrorView.onDestroy();
        }
        if (stickerRewardAd != null) {
            stickerRewardAd.setRewardedVideoAdListener(null);
            stickerRewardAd.destroy(this);
            stickerRewardAd = null;
        }
        if (frameRewardAd != null) {
            frameRewardAd.setRewardedVideoAdListener(null);
            frameRewardAd.destroy(this);
            frameRewardAd = null;
        }
    }

    /**
     * Resumes the flow that started each request. A cancelled result does nothing for any code,
     * and for the two photo requests a missing intent or an empty extra path also starts no load.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIP_SAVE) {
            if (resultCode == Activity.RESULT_OK) {
                // The purchase screen returned OK, so the save that needsVipForSave held back now
                // runs.
                saveMirrorPhoto();
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                String photoPath = null;
                if (data != null) {
                    photoPath = data.getStringExtra("extra_photo_path");
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    // A picked photo is loaded by LoadPhotoOnSubscribe, which also receives the
                    // activity. Both photo requests decode on io and deliver on the main thread.
                    Observable.create(new LoadPhotoOnSubscribe<>(this, photoPath))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadPhotoObserver(this));
                }
            }
        } else if (requestCode == REQUEST_ADD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                String photoPath = null;
                if (data != null) {
                    photoPath = data.getStringExtra("extra_photo_path");
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    // An added image uses a loader that needs only the path; its observer is the
                    // one given the activity.
                    Observable.create(new LoadPhotoFromPathOnSubscribe<>(photoPath))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LoadPhotoFromPathObserver(this));
                }
            }
        } else if (requestCode == REQUEST_UNLOCK_STICKER) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result from the sticker unlock request closes the unlock dialog, if one
                // exists, and unlocks every sticker.
                if (stickerUnlockDialog != null) {
                    stickerUnlockDialog.dismiss();
                }
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llMirrorStickers)).unlockAllSticker();
            }
        } else if (requestCode == REQUEST_VIP_FRAME && resultCode == Activity.RESULT_OK) {
            // The frame dialog closes on any OK result, but the frame panel is told of success
            // only when the VIP status now reads true.
            if (frameUnlockDialog != null) {
                frameUnlockDialog.dismiss();
            }
            if (ImageUtils.isVip()) {
                ((FrameScrollLayout) _$_findCachedViewById(R.id.footerMirrorFrame)).onVipSuccess();
            }
        }
    }

    /**
     * Handles the main footer buttons after ViewUtils.isFastClick drops rapid repeat taps. Most
     * buttons toggle a sub-panel through switchFooterTab. The add image button opens the gallery
     * under REQUEST_ADD_IMAGE, and the text button opens the text editor and closes any open
     * panel.
     */
    public final void footerItemClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btnMirror3DType:
                switchFooterTab(TAB_3D, true);
                break;
            case R.id.btnMirrorAddImage:
                GallerySelectActivity.Companion.start(this, 1013, REQUEST_ADD_IMAGE);
                break;
            case R.id.btnMirrorFilter:
                switchFooterTab(TAB_FILTER, true);
                break;
            case R.id.btnMirrorFlare:
                switchFooterTab(TAB_FLARE, true);
                break;
            case R.id.btnMirrorFrame:
                switchFooterTab(TAB_FRAME, true);
                break;
            case R.id.btnMirrorRatio:
                switchFooterTab(TAB_RATIO, true);
                break;
            case R.id.btnMirrorSticker:
                switchFooterTab(TAB_STICKER, true);
                // The page index reset runs 500 ms later on the main thread, after switchFooterTab
                // has already called initStickers for this panel.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((StickerScrollLayout) _$_findCachedViewById(R.id.llMirrorStickers)).resetPageIndex();
                    }
                }, 500L);
                break;
            case R.id.btnMirrorText:
                setEditTextVisible(true);
                hideFooterSubMenus();
                break;
            case R.id.btnMirrorType:
                // Opens the panel stored in typeTabIndex, which starts at 0, the mirror icon list.
                // Tapping the button again closes the panel because switchFooterTab toggles.
                switchFooterTab(typeTabIndex, true);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the 3D frame buttons, save and back, after the same fast-click guard used for the
     * footer. Each 3D case chooses a mirror mode index and a frame bitmap. View changes happen
     * only when mirrorView exists, while the flag updates always run.
     */
    @Override
    public void onClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // The six numbered 3D types set mode indexes 0, 1, 1, 17, 18 and 19 and then call
            // load3DModeFrame with frame indexes 0 to 5. Unlike the shaped-frame cases below, they
            // do not reset isModeSwitching or refresh the VIP badge.
            case R.id.btn3DType1:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                }
                load3DModeFrame(0);
                needsTextRefresh = false;
                break;
            case R.id.btn3DType2:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                }
                load3DModeFrame(1);
                needsTextRefresh = false;
                break;
            case R.id.btn3DType3:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                }
                load3DModeFrame(2);
                // Only type 3 sets needsTextRefresh. For a non-VIP user, needsVipForSave then
                // returns true until another mode is chosen.
                needsTextRefresh = true;
                break;
            case R.id.btn3DType4:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(17);
                }
                load3DModeFrame(3);
                needsTextRefresh = false;
                break;
            case R.id.btn3DType5:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(18);
                }
                load3DModeFrame(4);
                needsTextRefresh = false;
                break;
            case R.id.btn3DType6:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(19);
                }
                load3DModeFrame(5);
                needsTextRefresh = false;
                break;
            // Shield, spade, leaf, foot, snow and square-circle come in Left and Right pairs that
            // load the same frame bitmap and differ only in mode index: 0 for Left and 1 for
            // Right. Each case sets the mode index, turns on 3D mode, resets the view to canvas
            // size with false where iconClickListener passes true, loads the frame, clears both
            // mode flags and refreshes the badge.
            case R.id.btn3DDoubleHeartLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.doubleHeartFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DShieldLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.shieldFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DShieldRight:
                if (mirrorView != null) {
                    // TAB_3D is used here only for its value 1, the mode index of the Right
                    // variants.
                    mirrorView.setCurrentModeIndex(TAB_3D);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.shieldFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DSpadeLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.spadeFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DSpadeRight:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.spadeFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DLeafLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.leafFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DLeafRight:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.leafFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DFootLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.footFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DFootRight:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.footFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DSnowLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.snowFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DSnowRight:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.snowFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DSqureCircleLeft:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(0);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.squareCircleFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DSqureCircleRight:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(TAB_3D);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.squareCircleFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            // The window buttons use mode indexes 19, 16, 17, 18 and 19. All of them except
            // Window2Left load the windowUp frame, so Window2Left and WindowUp2Left share mode 19
            // but use different frames.
            case R.id.btn3DWindow2Left:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(19);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.window2Frame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DWindow2UpR:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(16);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.windowUpFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DWindow2UpL:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(17);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.windowUpFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DWindowUp2Right:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(18);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.windowUpFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.btn3DWindowUp2Left:
                if (mirrorView != null) {
                    mirrorView.setCurrentModeIndex(19);
                    mirrorView.setIs3DMode(true);
                    mirrorView.updateByReset(canvasWidth, canvasHeight, false);
                    mirrorView.load3DFrameBitmap(IconIds.windowUpFrame);
                }
                needsTextRefresh = false;
                isModeSwitching = false;
                updateVipBadge();
                break;
            case R.id.tvSaveMirror:
                // Non-VIP users with VIP content go to the purchase screen first, and an analytics
                // purchase event is logged; an OK result then resumes the save in
                // onActivityResult. Otherwise the photo is saved at once.
                if (needsVipForSave()) {
                    BillingVipActivity.start(MirrorPhotoActivity.this, REQUEST_VIP_SAVE, "Mirror");
                    Map<String, String> eventParams = Collections.singletonMap("Mirror", "enter");
                    FlurryAgent.logEvent("purchase", eventParams);
                } else {
                    saveMirrorPhoto();
                }
                break;
            case R.id.ivMirrorBack:
                // Once the photo is saved, back leaves directly; before that, the discard dialog
                // asks first.
                if (!isSaved) {
                    showDiscardDialog();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The only action wired to this dialog is finishing the activity on confirm.
     */
    private void showDiscardDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.context = this;
        builder.listener = new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                MirrorPhotoActivity.this.finish();
            }
        };
        builder.buildDiscardDialog();
        builder.show();
    }

    /**
     * Opens panel tabId, or closes it if it is already open. The previous panel is hidden and its
     * button untinted, the new button is tinted, the panel is prepared for its type, an entrance
     * animation starts, and selectedFooterTab is updated last. tabId must be 0 to 6 because it
     * indexes the footer id arrays.
     */
    public final void switchFooterTab(int tabId, boolean anim) {
        if (selectedFooterTab == tabId) {
            hideFooterSubMenus();
            return;
        }
        float width = ImageUtils.getScreenWidth();
        if (selectedFooterTab > -1) {
            // setCompoundDrawableTintList needs API 23, and tab 0 is skipped both here and below,
            // so tinting applies only to tabs 1 to 6.
            if (selectedFooterTab > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getFooterMenuButton(selectedFooterTab)
                        .setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.white)));
                getFooterMenuButton(selectedFooterTab).setTextColor(ViewUtils.getColor(R.color.white));
            }
            getFooterView(selectedFooterTab).setVisibility(View.GONE);
        }
        ObjectAnimator animatorShow = null;
        if (anim) {
            // By default the panel slides in from the left by one screen width over 500 ms. The
            // sticker panel replaces this below with a 300 ms rise from 120 dp down. With anim
            // false no animator is made and the panel simply appears.
            animatorShow = ObjectAnimator.ofFloat(getFooterView(tabId), "translationX", -width, 0.0f);
            animatorShow.setDuration(500L);
        }
        if (tabId > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getFooterMenuButton(tabId).setCompoundDrawableTintList(
                    ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
            getFooterMenuButton(tabId).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
        }
        if (tabId == TAB_STICKER) {
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llMirrorStickers)).initStickers();
            float offset = ImageUtils.dpToPx(120);
            if (anim) {
                animatorShow = ObjectAnimator.ofFloat(getFooterView(tabId), "translationY", offset, 0.0f);
                animatorShow.setDuration(300L);
            }
        } else if (tabId == TAB_FILTER) {
            ((FilterScrollLayout) _$_findCachedViewById(R.id.footerMirrorFilter)).initFilters(filterChangeListener);
            // The seek bar listener is attached once, and later openings of the filter panel reuse
            // it.
            if (!isFilterAdjustListenerSet) {
                isFilterAdjustListenerSet = true;
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbMirrorFilterAdjust))
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // The filter is reapplied only when the user releases the thumb, not while
                    // dragging. The progress is mapped to a factor by filter type and the label is
                    // updated to match. With no current filter, the progress bar is hidden and
                    // nothing else changes.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int value = ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbMirrorFilterAdjust)).getProgress();
                        ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.VISIBLE);
                        FilterBean currentFilter =
                                ((FilterScrollLayout) _$_findCachedViewById(R.id.footerMirrorFilter)).getCurrentFilterBean();
                        if (currentFilter == null) {
                            ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.GONE);
                            return;
                        }
                        TextView tvFilterProgress = (TextView) _$_findCachedViewById(R.id.tvFilterProgress);
                        float factor;
                        int type = currentFilter.type;
                        // For type 102 the factor falls as progress rises, so 30 gives 0.7 and 100
                        // gives 0.
                        if (type == 102) {
                            tvFilterProgress.setText(String.valueOf(value));
                            factor = 1.0f - value / 100.0f;
                        } else if (type == 205) {
                            if (value > 50) {
                                factor = (value - 50.0f) / 50.0f;
                                tvFilterProgress.setText(String.valueOf(value - 50));
                            } else {
                                factor = -(50.0f - value) / 50.0f;
                                tvFilterProgress.setText(String.valueOf(-(50 - value)));
                            }
                        } else if (type == 304) {
                            // Type 304 scales linearly, so progress 40 gives 0.4.
                            factor = value / 100.0f;
                            tvFilterProgress.setText(String.valueOf(value));
                        } else if (type == 206) {
                            if (value > 50) {
                                factor = (value - 50.0f) / 50.0f;
                                tvFilterProgress.setText(String.valueOf(value - 50));
                            } else {
                                factor = -(50.0f - value) / 50.0f;
                                tvFilterProgress.setText(String.valueOf(-(50 - value)));
                            }
                        } else if (type == 207) {
                            // Types 207 and 208 scale to four times the fraction, so progress 25
                            // gives 1.0 and 100 gives 4.0.
                            factor = value / 100.0f * 4.0f;
                            tvFilterProgress.setText(String.valueOf(value));
                        } else if (type == 208) {
                            factor = value / 100.0f * 4.0f;
                            tvFilterProgress.setText(String.valueOf(value));
                        } else {
                            // Any other type applies factor 0 and leaves the label unchanged.
                            factor = 0.0f;
                        }

                        if (mirrorView != null) {
                            mirrorView.updateFilterProgressBitmap(currentFilter, factor);
                        }

                        ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.GONE);
                    }
                });
            }
        } else if (tabId == TAB_FRAME) {
            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerMirrorFrame)).initFrames(frameChangeListener);
        } else if (tabId == TAB_FLARE) {
            ((FlareScrollLayout) _$_findCachedViewById(R.id.footerMirrorFlare)).initFlares(flareChangeListener);
        }
        if (anim && animatorShow != null) {
            animatorShow.start();
        }
        getFooterView(tabId).setVisibility(View.VISIBLE);
        ((LinearLayout) _$_findCachedViewById(R.id.llMirrorFooterSubMenus)).setVisibility(View.VISIBLE);
        // selectedFooterTab is set only after the panel and the sub-menu container are visible, so
        // a repeated call with the same id then closes the panel.
        selectedFooterTab = tabId;
    }

    /**
     * Writes the mirror view's image at canvas size to a new file. Sticker edit mode and text
     * selection are turned off first, so no editing state is active while the image is rendered. A
     * source path ending in .png in any case, such as a.PNG, is saved as PNG to a PNG save path;
     * any other path, including an empty one, is saved as JPEG.
     */
    public final void saveMirrorPhoto() {
        ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.VISIBLE);
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (mirrorView != null) {
            mirrorView.setCurrentTextSelect(false);
        }
        String savePath = StoragePaths.getNewSavePicturePath();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (!TextUtils.isEmpty(selectedPath) && StringsKt.endsWith(selectedPath, ".png", true)) {
            savePath = StoragePaths.getNewSavePngPicturePath();
            format = Bitmap.CompressFormat.PNG;
        }
        Log.d("Mirror Photo", "Save photo format " + format + ", save path " + savePath);
        if (mirrorView != null) {
            mirrorView.saveBitmapToFile(savePath, canvasWidth, canvasHeight, format);
        }
        // The photo is marked saved as soon as the save is requested, even when mirrorView is
        // null, so later back presses finish without the discard dialog.
        isSaved = true;
    }

    /**
     * Back closes things in order: text settings first, then an open footer panel, then, if
     * nothing was saved, the discard dialog; each of these consumes the key. Only a saved editor
     * with nothing open lets back reach the default handling, and other keys always do.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTextSettingShown) {
                setTextSettingVisible(false);
                return true;
            }
            if (selectedFooterTab > -1) {
                hideFooterSubMenus();
                return true;
            }
            if (!isSaved) {
                showDiscardDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches to a flat mirror layout: 3D mode off, the mode index taken from the icon, and a
     * reset with the last argument true. For non-VIP users, isModeSwitching follows the icon's
     * watermark flag, so a flagged icon shows the VIP badge and a plain one clears it;
     * needsTextRefresh is cleared either way.
     */
    public final MirrorIconAdapter.IconClickListener iconClickListener = new MirrorIconAdapter.IconClickListener() {
        @Override
        public void onClick(boolean useNewVipWaterMask, int iconIndex, int adapterPosition) {
            if (mirrorView != null) {
                mirrorView.setIs3DMode(false);
                mirrorView.setCurrentModeIndex(iconIndex);
                mirrorView.updateByReset(canvasWidth, canvasHeight, true);
            }
            isModeSwitching = useNewVipWaterMask && !ImageUtils.isVip();
            needsTextRefresh = false;
            updateVipBadge();
        }
    };

    /**
     * Applies a chosen filter and shows its strength bar when the filter has one, with the bar and
     * label starting at the filter's stored progress. For non-VIP users, needsVipUnlock takes the
     * filter's vip flag; for VIP users it is always false.
     */
    public FilterAdapter.OnFilterChangeListener filterChangeListener = new FilterAdapter.OnFilterChangeListener() {
        @Override
        public void onChange(int index, FilterBean filterBean) {
            ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.VISIBLE);
            ((FilterScrollLayout) _$_findCachedViewById(R.id.footerMirrorFilter)).changeSelectIndex(index);
            // Types 102 and 208 never show the strength bar here, even when hasProgress is true.
            if (filterBean.hasProgress && filterBean.type != 102 && filterBean.type != 208) {
                ((LinearLayout) _$_findCachedViewById(R.id.llFilterAdjust)).setVisibility(View.VISIBLE);
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbMirrorFilterAdjust)).setProgress(filterBean.progress);
                ((TextView) _$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(filterBean.progress));
            } else {
                ((LinearLayout) _$_findCachedViewById(R.id.llFilterAdjust)).setVisibility(View.GONE);
            }

            if (mirrorView != null) {
                mirrorView.updateFilterBitmap(index, filterBean);
            }

            if (!ImageUtils.isVip()) {
                needsVipUnlock = filterBean.vip;
            } else {
                needsVipUnlock = false;
            }

            updateVipBadge();

            ((ProgressBar) _$_findCachedViewById(R.id.pbMirror)).setVisibility(View.GONE);
        }
    };

    /**
     * Decides whether saving needs VIP; VIP users never do. For others, any of the three mode and
     * filter flags is enough. Failing that, any text with a non-zero border colour or a gradient
     * border of non-zero type counts, and failing that, a selected frame that is VIP and not
     * unlocked. For example, a non-VIP user with all flags false and one text with borderColor 0
     * and a null borderGradient depends only on the frame.
     */
    public final boolean needsVipForSave() {
        if (ImageUtils.isVip()) {
            return false;
        }
        if (isModeSwitching || needsTextRefresh || needsVipUnlock) {
            return true;
        }
        // a text with a border colour or a gradient border needs VIP
        boolean isTextHasVipAttr = false;
        // With no mirror view there are no texts to inspect, so the frame check decides the
        // result.
        Iterable<DrawTextView> textViewList = mirrorView != null ? mirrorView.getTextViewList() : null;
        if (textViewList != null) {
            for (DrawTextView dtv : textViewList) {
                TextData td = dtv.getTextData();
                GradientData gradientBorderData = td.borderGradient;
                // The loop stops at the first matching text, and null gradient data counts as
                // having no gradient.
                if (td.borderColor != 0 || (gradientBorderData != null && gradientBorderData.type != 0)) {
                    isTextHasVipAttr = true;
                    break;
                }
            }
        }
        if (!isTextHasVipAttr) {
            FrameBean currentFrame =
                    ((FrameScrollLayout) _$_findCachedViewById(R.id.footerMirrorFrame)).getCurrentFrameBean();
            // A VIP frame needs VIP until it is unlocked. A missing frame
            // selection counts as not requiring it.
            return currentFrame != null && currentFrame.vip && !currentFrame.unlocked;
        }

        return true;
    }

    /**
     * Called after each change that can affect needsVipForSave, so the badge next to save matches
     * what tapping save will do.
     */
    public final void updateVipBadge() {
        if (needsVipForSave() && !ImageUtils.isVip()) {
            ((ImageView) _$_findCachedViewById(R.id.ivSaveMirrorNeedVip)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) _$_findCachedViewById(R.id.ivSaveMirrorNeedVip)).setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the main footer for the text settings panel and back. Showing slides the panel up from
     * its own height over 500 ms, passes in the current VIP status and closes any footer
     * sub-panel. Hiding restores the divider and footer and calls close on the panel. onKeyDown
     * and setEditTextVisible read isTextSettingShown.
     */
    public final void setTextSettingVisible(boolean visible) {
        TextSettingLayout llMirrorTextSetting = (TextSettingLayout) _$_findCachedViewById(R.id.llMirrorTextSetting);
        if (visible) {
            isTextSettingShown = true;
            _$_findCachedViewById(R.id.vLineFooterMirror).setVisibility(View.GONE);
            ((HorizontalScrollView) _$_findCachedViewById(R.id.hsvMirrorFooter)).setVisibility(View.GONE);
            TranslateAnimation animPushUpIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f
            );
            animPushUpIn.setDuration(500L);
            llMirrorTextSetting.setVisibility(View.VISIBLE);
            llMirrorTextSetting.startAnimation(animPushUpIn);
            llMirrorTextSetting.setVip(ImageUtils.isVip());
            hideFooterSubMenus();
        } else {
            isTextSettingShown = false;
            llMirrorTextSetting.setVisibility(View.GONE);
            _$_findCachedViewById(R.id.vLineFooterMirror).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) _$_findCachedViewById(R.id.hsvMirrorFooter)).setVisibility(View.VISIBLE);
            llMirrorTextSetting.close();
        }
    }

    /**
     * Shows or hides the text input layer. The header becomes INVISIBLE rather than GONE, so it
     * keeps its space in the layout. On hiding, the footer comes back only if text settings are
     * not showing, so closing the editor never reveals the footer underneath the settings panel.
     */
    public final void setEditTextVisible(boolean visible) {
        DrawEditTextLayout dlEditContainer = (DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditContainer);
        if (visible) {
            dlEditContainer.setVisibility(View.VISIBLE);
            ((HorizontalScrollView) _$_findCachedViewById(R.id.hsvMirrorFooter)).setVisibility(View.GONE);
            ((RelativeLayout) _$_findCachedViewById(R.id.rlHeaderMirror)).setVisibility(View.INVISIBLE);
            dlEditContainer.onShow(true);
            isEditTextShown = true;
        } else {
            dlEditContainer.setVisibility(View.GONE);
            ((HorizontalScrollView) _$_findCachedViewById(R.id.hsvMirrorFooter))
                    .setVisibility(isTextSettingShown ? View.GONE : View.VISIBLE);
            ((RelativeLayout) _$_findCachedViewById(R.id.rlHeaderMirror)).setVisibility(View.VISIBLE);
            dlEditContainer.onShow(false);
            isEditTextShown = false;
        }
    }

    /**
     * Follows the same steps as the shaped-frame cases in onClick, choosing the frame bitmap from
     * IconIds.iconIds by index; onClick passes 0 to 5 and sets the mode index and flags itself.
     */
    public final void load3DModeFrame(int index) {
        if (mirrorView != null) {
            mirrorView.setIs3DMode(true);
        }
        if (mirrorView != null) {
            mirrorView.updateByReset(canvasWidth, canvasHeight, false);
        }
        if (mirrorView != null) {
            mirrorView.load3DFrameBitmap(IconIds.iconIds[index]);
        }
    }

    /**
     * Hides the sub-panel area. When a panel is open, it also untints that panel's button, closes
     * the sticker panel if that is the open one, hides the panel and resets selectedFooterTab to
     * -1. With nothing open it only hides the container, so repeated calls do no harm.
     */
    public final void hideFooterSubMenus() {
        ((LinearLayout) _$_findCachedViewById(R.id.llMirrorFooterSubMenus)).setVisibility(View.GONE);
        if (selectedFooterTab > -1) {
            if (selectedFooterTab > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getFooterMenuButton(selectedFooterTab)
                        .setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.white)));
                getFooterMenuButton(selectedFooterTab).setTextColor(ViewUtils.getColor(R.color.white));
            }
            if (selectedFooterTab == TAB_STICKER) {
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llMirrorStickers)).closeStickerPanel();
            }
            getFooterView(selectedFooterTab).setVisibility(View.GONE);
            selectedFooterTab = -1;
        }
    }

    /**
     * Maps a panel index to its view: 0 mirror icons, 1 3D types, 2 stickers, 3 ratio, 4 filter, 5
     * frame and 6 flare, matching the TAB_ constants. Indexes outside 0 to 6, including -1, throw
     * ArrayIndexOutOfBoundsException, which is why callers check selectedFooterTab > -1 first. It
     * calls findViewById directly rather than using the cache.
     */
    public final View getFooterView(int index) {
        int[] footerViewIds = new int[]{
                R.id.rvMirrorIcons,
                R.id.footerHsvMirror3DType,
                R.id.llMirrorStickers,
                R.id.hsvMirrorRatio,
                R.id.llMirrorFooterFilter,
                R.id.footerMirrorFrame,
                R.id.footerMirrorFlare
        };
        return findViewById(footerViewIds[index]);
    }

    /**
     * Uses the same index order as getFooterView for 0 to 6; entries 7 to 9 have no matching
     * footer view. The cast assumes each id belongs to a Button.
     */
    public final Button getFooterMenuButton(int index) {
        int[] menuButtonIds = new int[]{
                R.id.btnMirrorType,
                R.id.btnMirror3DType,
                R.id.btnMirrorSticker,
                R.id.btnMirrorRatio,
                R.id.btnMirrorFilter,
                R.id.btnMirrorFrame,
                R.id.btnMirrorFlare,
                R.id.btnMirrorTexture,
                R.id.btnMirrorBlur,
                R.id.btnCollageText
        };
        return (Button) findViewById(menuButtonIds[index]);
    }

    /**
     * Starts loading a sticker reward ad unless a load is already running or a loaded ad is
     * waiting. Only the loaded and failed callbacks clear isStickerAdLoading. After a reward,
     * onRewarded nulls the ad, so the next call fetches a fresh instance.
     */
    public final void loadRewardedStickerAd() {
        if (isStickerAdLoading) {
            return;
        }
        if (stickerRewardAd != null && stickerRewardAd.isLoaded()) {
            return;
        }
        isStickerAdLoading = true;
        stickerRewardAd = MobileAds.getRewardedVideoAdInstance(this);
        if (stickerRewardAd != null) {
            stickerRewardAd.setRewardedVideoAdListener(stickerAdListener);
        }
        if (stickerRewardAd != null) {
            stickerRewardAd.loadAd("YOUR_STICKER_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * Frame version of the same loader. If getting the instance or starting the load throws, the
     * steps run once more with a fresh instance; an exception from that second attempt is not
     * caught here.
     */
    public final void loadRewardedFrameAd() {
        if (isFrameAdLoading) {
            return;
        }
        if (frameRewardAd != null && frameRewardAd.isLoaded()) {
            return;
        }
        isFrameAdLoading = true;
        try {
            frameRewardAd = MobileAds.getRewardedVideoAdInstance(this);
            if (frameRewardAd != null) {
                frameRewardAd.setRewardedVideoAdListener(frameAdListener);
            }
            if (frameRewardAd != null) {
                frameRewardAd.loadAd("YOUR_FRAME_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            // try once more with a fresh instance
            frameRewardAd = MobileAds.getRewardedVideoAdInstance(this);
            if (frameRewardAd != null) {
                frameRewardAd.setRewardedVideoAdListener(frameAdListener);
            }
            if (frameRewardAd != null) {
                frameRewardAd.loadAd("YOUR_FRAME_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Callbacks for the sticker ad. Loading and failure both clear isStickerAdLoading. A finished
     * load shows the ad only when the unlock dialog is open and the user has already asked for it.
     * Opening the ad dismisses the dialog, and a failure switches an open dialog to its retry
     * state.
     */
    public RewardedVideoAdListener stickerAdListener = new RewardedVideoAdListener() {
        // A completed reward unlocks VIP stickers and drops the ad. The nulling in finally runs
        // even if destroy throws, so loadRewardedStickerAd starts a new ad next time instead of
        // reusing this one.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llMirrorStickers)).unlockVipSticker();
            if (stickerUnlockDialog != null && stickerUnlockDialog.isShowing()) {
                stickerUnlockDialog.dismiss();
            }
            try {
                if (stickerRewardAd != null) {
                    stickerRewardAd.destroy(MirrorPhotoActivity.this);
                }
            } catch (Exception e) {
                // the ad is dropped either way
            } finally {
                stickerRewardAd = null;
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (stickerUnlockDialog != null && stickerUnlockDialog.isShowing()) {
                if (stickerAdPendingShow) {
                    if (stickerRewardAd != null) {
                        stickerRewardAd.show();
                    }
                    stickerAdPendingShow = false;
                }
            }
            isStickerAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (stickerUnlockDialog != null && stickerUnlockDialog.isShowing()) {
                stickerUnlockDialog.dismiss();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            isStickerAdLoading = false;
            if (stickerUnlockDialog != null && stickerUnlockDialog.isShowing()) {
                stickerUnlockDialog.showRetry();
            }
        }
    };

    /**
     * Frame counterpart of stickerAdListener, with the same load, open and failure handling.
     */
    public RewardedVideoAdListener frameAdListener = new RewardedVideoAdListener() {
        // After a reward, the frame being unlocked is marked unlocked and the badge is recomputed,
        // because an unlocked VIP frame no longer makes needsVipForSave return true.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerMirrorFrame)).unlockCurrentFrame();
            if (frameUnlockDialog != null && frameUnlockDialog.isShowing()) {
                frameUnlockDialog.dismiss();
            }
            updateVipBadge();
            try {
                if (frameRewardAd != null) {
                    frameRewardAd.destroy(MirrorPhotoActivity.this);
                }
            } catch (Exception e) {
                // the ad is dropped either way
            } finally {
                frameRewardAd = null;
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (frameUnlockDialog != null && frameUnlockDialog.isShowing()) {
                if (framePendingShow) {
                    if (frameRewardAd != null) {
                        frameRewardAd.show();
                    }
                    framePendingShow = false;
                }
            }
            isFrameAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (frameUnlockDialog != null && frameUnlockDialog.isShowing()) {
                frameUnlockDialog.dismiss();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            isFrameAdLoading = false;
            if (frameUnlockDialog != null && frameUnlockDialog.isShowing()) {
                frameUnlockDialog.showRetry();
            }
        }
    };

    /**
     * Reacts to the frame panel: unlock taps open the ad dialog, and selections load the frame and
     * update the unlock button and the VIP badge.
     */
    public FrameScrollLayout.OnFrameChangeListener frameChangeListener = new FrameScrollLayout.OnFrameChangeListener() {
        @Override
        public void onUnlockClick(final FrameBean frameBean) {
            loadRewardedFrameAd();
            // The title is the watch-ad string followed by the free-for-a-day string in
            // parentheses.
            String unlockTitle = getString(R.string.watchAdUnlock) + "(" + getString(R.string.freeInOneDay) + ")";
            frameUnlockDialog = new UnlockAdDialog(MirrorPhotoActivity.this,
                    unlockTitle, frameBean != null ? frameBean.path : null,
                    getString(R.string.unlockAdLoading),
                    getString(R.string.retryUnlockAd),
                    new UnlockAdDialog.UnlockAdDialogListener() {
                        @Override
                        public void onVipClick() {
                            String imageId = FileUtils.INSTANCE.getFileName(frameBean != null ? frameBean.path : null);
                            BillingVipActivity.start(MirrorPhotoActivity.this, REQUEST_VIP_FRAME, "Collage_Frame_" + imageId);
                        }

                        // Records which frame path is being unlocked, then shows a ready ad at
                        // once. Otherwise framePendingShow stays true, so onRewardedVideoAdLoaded
                        // shows the ad when loading ends, and a load is started if none is
                        // running.
                        @Override
                        public void onRequestLoadAds() {
                            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerMirrorFrame))
                                    .setCurrentUnlockPath(frameBean != null ? frameBean.path : null);
                            framePendingShow = true;
                            if (frameRewardAd != null && frameRewardAd.isLoaded()) {
                                frameRewardAd.show();
                                framePendingShow = false;
                            } else if (!isFrameAdLoading) {
                                loadRewardedFrameAd();
                            }
                        }
                    });
            if (frameUnlockDialog != null) {
                frameUnlockDialog.show();
            }
        }

        // Built-in frames (type 0) load by index, with -1 clearing the frame, and never show the
        // unlock button. Other frames load from their path and show unlock only when the frame is
        // VIP, the user is not VIP, and the frame's file name has not been unlocked. Either way
        // the VIP badge is recomputed.
        @Override
        public void onChanged(FrameBean newFrameBean) {
            if (newFrameBean == null) {
                return;
            }
            FrameScrollLayout footerMirrorFrame = (FrameScrollLayout) _$_findCachedViewById(R.id.footerMirrorFrame);
            if (newFrameBean.type == 0) {
                if (newFrameBean.index == -1) {
                    if (mirrorView != null) {
                        mirrorView.setFrame(null);
                    }
                } else {
                    changeFrameBitmap(MirrorPhotoActivity.this, newFrameBean.index);
                }
                footerMirrorFrame.showUnlock(false);
            } else {
                changeFrameBitmapPath(MirrorPhotoActivity.this, newFrameBean);
                String frameName = FileUtils.INSTANCE.getFileName(newFrameBean.path);
                if (newFrameBean.vip && !ImageUtils.isVip() && !ImageUtils.isFrameUnlocked(frameName)) {
                    footerMirrorFrame.showUnlock(true);
                } else {
                    footerMirrorFrame.showUnlock(false);
                }
            }
            updateVipBadge();
        }
    };

    /**
     * Index 0 removes the flare straight away on the main thread; any other index decodes its
     * bitmap asynchronously through changeFlareBitmap.
     */
    public FlareAdapter.OnFlareChangeListener flareChangeListener = new FlareAdapter.OnFlareChangeListener() {
        @Override
        public void onChanged(int index) {
            if (index == 0) {
                if (mirrorView != null) {
                    mirrorView.setFlareBitmap(null, index);
                }
            } else {
                changeFlareBitmap(MirrorPhotoActivity.this, index);
            }
        }
    };

    /**
     * Returns the view for resId and calls findViewById only on a cache miss. A lookup that finds
     * no view stores null, and because null also reads as a miss, such ids are looked up again on
     * every call. The cache is never cleared, so views stay cached for the activity's lifetime.
     */
    public View _$_findCachedViewById(int resId) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = _$_findViewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            _$_findViewCache.put(resId, view);
        }

        return view;
    }
}
