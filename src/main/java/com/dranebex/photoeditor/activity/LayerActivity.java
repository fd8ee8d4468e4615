/*
 * Runs a layer-composition screen: a LayerEditView canvas, sized from the width and height that
 * start() passes as extras, with slide-up panels for the background colour, background corner,
 * stickers, text editing and text styling. onCreate picks a portrait or landscape layout by
 * comparing the two sizes, then wires every listener, so every view lookup through
 * _$_findCachedViewById has to come after setContentView. The panels coordinate through boolean
 * fields (bgSettingShown, bgColorShown, cornerShown, textSettingShown). The set…Visible methods
 * keep those fields current, and onKeyDown reads them to close the top panel first. Picked photos,
 * handwriting, stickers and the saved image all come back through onActivityResult or Rx pipelines
 * that load on the io scheduler and deliver on the main thread. A rewarded video ad, tracked by
 * rewardedAd, adLoading and showAdWhenLoaded, unlocks one VIP sticker.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.layer.LayerEditView;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;
import com.dranebex.photoeditor.widget.VerticalSeekbar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.photo.editor.dialog.ConfirmDialog;
import app.photo.editor.dialog.UnlockAdDialog;
import app.billing.ImageUtils;
import app.storage.StoragePaths;
import app.color.ColorAdapter;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;
import app.frame.BaseActivity;
import app.frame.BitmapFileLoader;
import app.editor.core.screen.BgCornerClickListener;
import app.editor.core.screen.DelayedStickerInit;
import app.editor.core.screen.DeleteStickerCallback;
import app.frame.LayerBgBitmapConsumer;
import app.editor.core.screen.LayerBitmapConsumer;
import app.frame.LayerColorPickListener;
import app.frame.LayerCornerListener;
import app.frame.LayerCornerSeekListener;
import app.editor.core.screen.StickerBitmapConsumer;
import app.editor.core.screen.StickerBitmapLoader;
import app.editor.core.screen.WriteBitmapConsumer;
import app.editor.core.screen.WriteBitmapSource;
import app.photo.editor.util.ViewUtils;
import app.util.file.FileUtils;
import app.support.view.text.TextHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class LayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult compares against to route each returned result.
     * REQUEST_SHARE_CODE has no branch there, so its result reaches only super.onActivityResult.
     */
    public final int REQUEST_BG_IMAGE_CODE;
    public final int REQUEST_LAYER_IMAGE_CODE;
    public final int REQUEST_WRITE_CODE;
    public final int REQUEST_SHARE_CODE;
    public final int REQUEST_VIP_CODE;
    public final int REQUEST_STICKER_CODE;
    public final int REQUEST_STICKER_VIP_CODE;
    /**
     * Canvas size in pixels requested by the caller. It starts at 20 x 20, and onCreate replaces
     * it with the intent extras, which also fall back to 20. The pair is also logged to Flurry as
     * "W x H".
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * Set only in onCreate, when canvasWidth is strictly greater than canvasHeight. It decides
     * which layout was inflated and therefore which seek bar ids exist (sbLandBgCorner and
     * sbLandOpacitySticker only in landscape), so code that touches those views must branch on it.
     */
    public boolean isLandscape;
    /**
     * These flags mirror whether each bottom panel is currently open. They are written only by the
     * matching set…Visible methods, and onKeyDown and the panel methods read them to decide which
     * panel to close or restore.
     */
    public boolean bgSettingShown;
    public boolean bgColorInitialized;
    public boolean bgColorShown;
    public boolean cornerShown;
    /**
     * One-time setup guards. The first show of the corner panel or sticker panel attaches
     * listeners or loads content, and later shows only animate.
     */
    public boolean bgCornerInitialized;
    public boolean stickerInitialized;
    public boolean textSettingShown;
    /**
     * Guards the global-layout callback registered in onCreate, so that setSize is repeated only
     * on the first layout pass and not on every later relayout.
     */
    public boolean layerSizeApplied;
    /**
     * Becomes true only after saveImage returns a non-empty path. While it is false, leaving
     * through the back arrow or the back key asks for confirmation first.
     */
    public boolean saved;
    /**
     * The dialog currently offering the rewarded-ad unlock. It is replaced on each VIP sticker
     * tap, and the ad callbacks dismiss it or switch it to retry only while it is showing.
     */
    public UnlockAdDialog unlockDialog;
    /**
     * The current rewarded ad instance. It is null before the first load and again after a reward
     * or onDestroy, and loadRewardedAd creates a new one when it is null or not yet loaded.
     */
    public RewardedVideoAd rewardedAd;
    /**
     * True from the moment loadRewardedAd starts a request until the load succeeds or fails. It
     * stops a second request from starting while one is in flight.
     */
    public boolean adLoading;
    /**
     * Set when the user asks to watch the ad before it has finished loading, so that
     * onRewardedVideoAdLoaded shows the ad at once. It is cleared as soon as the ad is shown.
     */
    public boolean showAdWhenLoaded;
    /**
     * Map from view id to the View found for it, filled lazily by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;

    public LayerActivity() {
        super();
        this.REQUEST_BG_IMAGE_CODE = 101;
        this.REQUEST_LAYER_IMAGE_CODE = 102;
        this.REQUEST_WRITE_CODE = 103;
        this.REQUEST_SHARE_CODE = 104;
        // The VIP and sticker codes are kept apart so that a purchase started from the save button
        // and one started from the sticker unlock dialog get different follow-up in
        // onActivityResult.
        this.REQUEST_VIP_CODE = 2020;
        this.REQUEST_STICKER_CODE = 2021;
        this.REQUEST_STICKER_VIP_CODE = 2022;
        this.canvasWidth = 20;
        this.canvasHeight = 20;
        // A listener with no overrides, so the canvas's edit callbacks do nothing here. It is
        // installed in onCreate.
        this.emptyLayerEditListener = new LayerEditView.OnLayerEditListener() {};
        // Drives the rewarded-ad unlock. The dialog is dismissed once the video opens, a reward
        // unlocks the sticker chosen in onRequestLoadAds and throws the ad away, and a failed load
        // puts the dialog into its retry state.
        this.rewardedAdListener = new RewardedVideoAdListener() {
            // Called when the user has earned the reward. It unlocks the sticker whose index was
            // handed to the sticker layout through setCurrentUnlockIndex before the ad was shown.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                ((StickerScrollLayout) LayerActivity.this._$_findCachedViewById(R.id.llLayerSticker))
                        .unlockVipSticker();
                // The dialog is usually already dismissed by onRewardedVideoAdOpened. The
                // isShowing check keeps this step from acting on a dialog that is already closed.
                Dialog dialog = LayerActivity.this.unlockDialog;
                if (dialog != null && dialog.isShowing()) {
                    Dialog shownDialog = LayerActivity.this.unlockDialog;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                    }
                }
                // The rewarded ad is used once; a new one is requested on the next unlock
                try {
                    if (LayerActivity.this.rewardedAd != null) {
                        RewardedVideoAd ad = LayerActivity.this.rewardedAd;
                        if (ad != null) {
                            ad.destroy(LayerActivity.this);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Clearing the reference inside finally means that even if destroy throws, the
                    // next loadRewardedAd sees null and builds a fresh instance instead of reusing
                    // a spent one.
                    LayerActivity.this.rewardedAd = null;
                }
            }

            // Clearing adLoading lets the dialog's retry button, which calls onRequestLoadAds,
            // start a new load. The retry state is shown only if the unlock dialog is still on
            // screen.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                LayerActivity.this.adLoading = false;
                Dialog dialog = LayerActivity.this.unlockDialog;
                if (dialog != null && dialog.isShowing()) {
                    UnlockAdDialog unlockAdDialog = LayerActivity.this.unlockDialog;
                    if (unlockAdDialog != null) {
                        unlockAdDialog.showRetry();
                    }
                }
            }

            // The ad is shown automatically only when the user already asked for it
            // (showAdWhenLoaded) and the dialog is still open. Otherwise it stays loaded until
            // onRequestLoadAds finds isLoaded() true.
            @Override
            public void onRewardedVideoAdLoaded() {
                Dialog dialog = LayerActivity.this.unlockDialog;
                if (dialog != null && dialog.isShowing()) {
                    if (LayerActivity.this.showAdWhenLoaded) {
                        RewardedVideoAd ad = LayerActivity.this.rewardedAd;
                        if (ad != null) {
                            ad.show();
                        }
                        LayerActivity.this.showAdWhenLoaded = false;
                    }
                }
                // Reset on every successful load, whether or not the ad was shown, so that
                // loadRewardedAd's early return for a loaded ad is what now blocks a reload.
                LayerActivity.this.adLoading = false;
            }

            // Closes the unlock dialog once the video is on screen, so it does not reappear behind
            // the ad when the video ends.
            @Override
            public void onRewardedVideoAdOpened() {
                Dialog dialog = LayerActivity.this.unlockDialog;
                if (dialog != null && dialog.isShowing()) {
                    Dialog shownDialog = LayerActivity.this.unlockDialog;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                    }
                }
            }

            // The remaining ad callbacks need no action here. The unlock happens only in
            // onRewarded, so closing the video early leaves the sticker locked.
            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }
        };
    }

    /**
     * Shows a delete confirmation for a user-added sticker file. The actual removal is left to
     * DeleteStickerCallback, which receives this activity and the path.
     */
    private void showDeleteStickerDialog(String path) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.context = this;
        builder.listener = new DeleteStickerCallback(this, path);
        builder.buildDeleteDialog();
        builder.show();
    }

    /**
     * Launches this screen with the canvas size as the extras "extra_size_width" and
     * "extra_size_height", which onCreate reads. A null activity fails with an exception before
     * any intent is built.
     */
    public static final void start(Activity activity, int width, int height) {
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            throw null;
        }
        Intent intent = new Intent(activity, LayerActivity.class);
        intent.putExtra("extra_size_width", width);
        intent.putExtra("extra_size_height", height);
        activity.startActivity(intent);
    }

    /**
     * Opens or closes the background colour grid. The colour and corner panels are mutually
     * exclusive: opening one closes the other. In portrait the colour grid also takes the place of
     * the background settings bar, which is hidden while it is open and slid back in when it
     * closes.
     */
    public final void setBgColorVisible(boolean show) {
        if (show) {
            // Closing the corner panel first matters because both panels share the bottom area.
            // setBgCornerVisible(true) does the same in reverse for this panel.
            if (this.cornerShown) {
                this.setBgCornerVisible(false);
            }

            if (!this.bgColorInitialized) {
                int spanCount;
                // Landscape gives the list a narrow side column, so 4 colours per row. Portrait
                // spans the screen width, so 9 per row; for example 36 colours fill 9 rows in
                // landscape and 4 rows in portrait.
                if (this.isLandscape) {
                    spanCount = 4;
                } else {
                    spanCount = 9;
                }

                LinearLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                RecyclerView colorList = (RecyclerView) this._$_findCachedViewById(R.id.rvBgColor);
                Intrinsics.checkExpressionValueIsNotNull(colorList, "rvBgColor");
                colorList.setLayoutManager(layoutManager);
                // The grid and adapter are built only on the first open; later opens reuse them.
                // Picks go to LayerColorPickListener, which receives this activity.
                ColorAdapter colorAdapter = new ColorAdapter(this, StoragePaths.getLayerBackgroundColor(), new LayerColorPickListener(this));
                RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.rvBgColor);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvBgColor");
                recyclerView.setAdapter(colorAdapter);
                this.bgColorInitialized = true;
            }

            // The panel slides up from one full height below its
            // place to its resting position over 200 ms.
            TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(200L);
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            ((LinearLayout) this._$_findCachedViewById(R.id.rlBackgroundColor)).startAnimation(showAnimation);
            LinearLayout linearLayout = (LinearLayout) this._$_findCachedViewById(R.id.rlBackgroundColor);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "rlBackgroundColor");
            linearLayout.setVisibility(View.VISIBLE);
            // In landscape the settings bar stays visible next to the colour list, so only
            // portrait hides it.
            if (!this.isLandscape) {
                FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
                Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
                bgSettingLayout.setVisibility(View.GONE);
            }

            this.bgColorShown = true;
            return;
        }
        // In portrait the settings bar that was hidden on open gets the same slide-up animation as
        // it becomes visible again. In landscape it was never hidden, so only the colour list is
        // removed.
        if (!this.isLandscape) {
            TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            hideAnimation.setDuration(200L);
            hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            ((NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting)).startAnimation(hideAnimation);
            FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
            Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
            bgSettingLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout bgColorLayout = (LinearLayout) this._$_findCachedViewById(R.id.rlBackgroundColor);
        Intrinsics.checkExpressionValueIsNotNull(bgColorLayout, "rlBackgroundColor");
        bgColorLayout.setVisibility(View.GONE);
        this.bgColorShown = false;
    }

    /**
     * Opens or closes the background corner-radius panel. On first open it attaches a seek bar
     * listener that matches the layout, a VerticalSeekbar in landscape or an AppCompatSeekBar in
     * portrait, because each layout has only one of them.
     */
    public final void setBgCornerVisible(boolean show) {
        if (show) {
            if (this.bgColorShown) {
                this.setBgColorVisible(false);
            }

            if (!this.bgCornerInitialized) {
                // findViewById is used directly here rather than the cache, and the cast to
                // VerticalSeekbar matches the view that exists only in the landscape layout.
                if (this.isLandscape) {
                    View cornerSeekBar = this.findViewById(R.id.sbLandBgCorner);
                    Intrinsics.checkExpressionValueIsNotNull(cornerSeekBar, "findViewById(R.id.sbLandBgCorner)");
                    ((VerticalSeekbar) cornerSeekBar).setOnSeekBarChangeListener(new LayerCornerSeekListener(this));
                } else {
                    ((AppCompatSeekBar) this._$_findCachedViewById(R.id.sbBgCorner)).setOnSeekBarChangeListener(new LayerCornerListener(this));
                }

                ((LinearLayout) this._$_findCachedViewById(R.id.llBgSettingCorner)).setOnClickListener(BgCornerClickListener.INSTANCE);
                // The click listener on the panel container is attached in the same one-time
                // block, so reopening the panel does not replace any listener.
                this.bgCornerInitialized = true;
            }

            TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(200L);
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            ((LinearLayout) this._$_findCachedViewById(R.id.llBgSettingCorner)).startAnimation(showAnimation);
            LinearLayout cornerLayout = (LinearLayout) this._$_findCachedViewById(R.id.llBgSettingCorner);
            Intrinsics.checkExpressionValueIsNotNull(cornerLayout, "llBgSettingCorner");
            cornerLayout.setVisibility(View.VISIBLE);
            this.cornerShown = true;
            return;
        }
        // Closing has no animation; the panel simply disappears.
        LinearLayout cornerLayout = (LinearLayout) this._$_findCachedViewById(R.id.llBgSettingCorner);
        Intrinsics.checkExpressionValueIsNotNull(cornerLayout, "llBgSettingCorner");
        cornerLayout.setVisibility(View.GONE);
        this.cornerShown = false;
    }

    /**
     * Swaps the main footer for the background settings bar and back. Each direction slides in the
     * bar being revealed. The footer is made INVISIBLE rather than GONE, so it keeps its space in
     * the layout while hidden.
     */
    public final void setBgSettingVisible(boolean show) {
        if (show) {
            TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(200L);
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            ((NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting)).startAnimation(showAnimation);
            FrameLayout footerLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter);
            Intrinsics.checkExpressionValueIsNotNull(footerLayout, "hsvLayerFooter");
            footerLayout.setVisibility(View.INVISIBLE);
            FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
            Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
            bgSettingLayout.setVisibility(View.VISIBLE);
            this.bgSettingShown = true;
            return;
        }
        // On close the footer gets the slide-up animation and the settings bar is removed without
        // one. The colour and corner panels are left to the caller; the back button case in
        // footerItemClick closes them itself.
        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        hideAnimation.setDuration(200L);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ((NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter)).startAnimation(hideAnimation);
        FrameLayout footerLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter);
        Intrinsics.checkExpressionValueIsNotNull(footerLayout, "hsvLayerFooter");
        footerLayout.setVisibility(View.VISIBLE);
        FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
        Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
        bgSettingLayout.setVisibility(View.GONE);
        this.bgSettingShown = false;
    }

    /**
     * Opens or closes the sticker strip. On the first open the strip is sized and populated, and
     * in landscape it is given a fixed width of the screen width less ImageUtils.dpToPx(112) with
     * 8 items.
     */
    public final void setStickerVisible(boolean show) {
        if (show) {
            if (!this.stickerInitialized) {
                if (this.isLandscape) {
                    ((StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker)).setShowWidthAndCount(ImageUtils.getScreenWidth() - ImageUtils.dpToPx(112), 8);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ImageUtils.getScreenWidth() - ImageUtils.dpToPx(112), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // RelativeLayout rule 14 is CENTER_HORIZONTAL and rule 12 is
                    // ALIGN_PARENT_BOTTOM, so the narrowed landscape strip sits centred at the
                    // bottom of its parent.
                    layoutParams.addRule(14);
                    layoutParams.addRule(12);
                    LinearLayout stickerLayout = (StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker);
                    Intrinsics.checkExpressionValueIsNotNull(stickerLayout, "llLayerSticker");
                    stickerLayout.setLayoutParams(layoutParams);
                }

                ((StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker)).initStickers();
                // Part of the sticker setup runs in DelayedStickerInit 500 ms after the strip is
                // first shown. initStickers has already run synchronously just above.
                new Handler().postDelayed(new DelayedStickerInit(this), 500L);
                this.stickerInitialized = true;
            }

            TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            showAnimation.setDuration(200L);
            showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            ((StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker)).startAnimation(showAnimation);
            LinearLayout stickerLayout = (StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker);
            Intrinsics.checkExpressionValueIsNotNull(stickerLayout, "llLayerSticker");
            stickerLayout.setVisibility(View.VISIBLE);
            return;
        }
        LinearLayout stickerLayout = (StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker);
        Intrinsics.checkExpressionValueIsNotNull(stickerLayout, "llLayerSticker");
        stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the full-screen text entry container and hides the header, footer and background bar
     * behind it. Closing restores the header and whichever bottom bar belongs to the current
     * state.
     */
    public final void setTextEditVisible(boolean show) {
        if (show) {
            RelativeLayout textContainer = (DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer);
            Intrinsics.checkExpressionValueIsNotNull(textContainer, "dlLayerTextContainer");
            textContainer.setVisibility(View.VISIBLE);
            FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
            Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
            bgSettingLayout.setVisibility(View.GONE);
            FrameLayout footerLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter);
            Intrinsics.checkExpressionValueIsNotNull(footerLayout, "hsvLayerFooter");
            footerLayout.setVisibility(View.INVISIBLE);
            RelativeLayout headerLayout = (RelativeLayout) this._$_findCachedViewById(R.id.rlHeaderLayer);
            Intrinsics.checkExpressionValueIsNotNull(headerLayout, "rlHeaderLayer");
            headerLayout.setVisibility(View.INVISIBLE);
            ((DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer)).onShow(true);
            return;
        }
        RelativeLayout textContainer = (DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer);
        Intrinsics.checkExpressionValueIsNotNull(textContainer, "dlLayerTextContainer");
        textContainer.setVisibility(View.GONE);
        // The bar to restore depends on bgSettingShown. If the user opened text editing from the
        // background settings, that bar comes back; otherwise the main footer does.
        if (this.bgSettingShown) {
            FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
            Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
            bgSettingLayout.setVisibility(View.VISIBLE);
        } else {
            FrameLayout footerLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter);
            Intrinsics.checkExpressionValueIsNotNull(footerLayout, "hsvLayerFooter");
            footerLayout.setVisibility(View.VISIBLE);
        }

        RelativeLayout headerLayout = (RelativeLayout) this._$_findCachedViewById(R.id.rlHeaderLayer);
        Intrinsics.checkExpressionValueIsNotNull(headerLayout, "rlHeaderLayer");
        headerLayout.setVisibility(View.VISIBLE);
        ((DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer)).onShow(false);
    }

    /**
     * Shows or hides the text styling panel. Showing it clears the footer, background bar and
     * colour list, and slides the panel up. Both directions then mark the canvas's current text
     * view as selected or not selected to match.
     */
    public final void setTextSettingVisible(boolean show) {
        if (show) {
            this.textSettingShown = true;
            FrameLayout footerLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter);
            Intrinsics.checkExpressionValueIsNotNull(footerLayout, "hsvLayerFooter");
            footerLayout.setVisibility(View.INVISIBLE);
            FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
            Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
            bgSettingLayout.setVisibility(View.GONE);
            LinearLayout bgColorLayout = (LinearLayout) this._$_findCachedViewById(R.id.rlBackgroundColor);
            Intrinsics.checkExpressionValueIsNotNull(bgColorLayout, "rlBackgroundColor");
            bgColorLayout.setVisibility(View.GONE);
            TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            // This slide runs 500 ms with the default interpolator, slower than the 200 ms panel
            // slides elsewhere. The panel is made visible before the animation starts.
            showAnimation.setDuration(500L);
            LinearLayout textSettingLayout = (TextSettingLayout) this._$_findCachedViewById(R.id.llBottomTextSetting);
            Intrinsics.checkExpressionValueIsNotNull(textSettingLayout, "llBottomTextSetting");
            textSettingLayout.setVisibility(View.VISIBLE);
            ((TextSettingLayout) this._$_findCachedViewById(R.id.llBottomTextSetting)).startAnimation(showAnimation);
            ((TextSettingLayout) this._$_findCachedViewById(R.id.llBottomTextSetting)).setVip(ImageUtils.isVip());
        } else {
            this.textSettingShown = false;
            LinearLayout textSettingLayout = (TextSettingLayout) this._$_findCachedViewById(R.id.llBottomTextSetting);
            Intrinsics.checkExpressionValueIsNotNull(textSettingLayout, "llBottomTextSetting");
            textSettingLayout.setVisibility(View.GONE);
            if (this.bgSettingShown) {
                FrameLayout bgSettingLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvBackgroundSetting);
                Intrinsics.checkExpressionValueIsNotNull(bgSettingLayout, "hsvBackgroundSetting");
                bgSettingLayout.setVisibility(View.VISIBLE);
            } else {
                FrameLayout footerLayout = (NestedScrollView) this._$_findCachedViewById(R.id.hsvLayerFooter);
                Intrinsics.checkExpressionValueIsNotNull(footerLayout, "hsvLayerFooter");
                footerLayout.setVisibility(View.VISIBLE);
            }

            ((TextSettingLayout) this._$_findCachedViewById(R.id.llBottomTextSetting)).close();
        }

        // When no text view is current, for example after the user closes styling with nothing
        // selected, the selection step is skipped.
        LayerEditView layerEditView = (LayerEditView) this._$_findCachedViewById(R.id.levLayer);
        Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
        if (layerEditView.getCurrentTextView() != null) {
            LayerEditView currentLayerEditView = (LayerEditView) this._$_findCachedViewById(R.id.levLayer);
            Intrinsics.checkExpressionValueIsNotNull(currentLayerEditView, "levLayer");
            currentLayerEditView.getCurrentTextView().setEditSelected(show);
        }
    }

    /**
     * Dispatches footer and background-bar button taps by view id. Any tap other than the sticker
     * button first closes an open sticker strip, so at most one of the strip and another panel is
     * shown.
     */
    public final void footerItemClick(View view) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        // Taps arriving too quickly after the previous one are dropped, as decided by
        // ViewUtils.isFastClick; onClick uses the same guard.
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (view.getId() != R.id.btnLayerSticker) {
            LinearLayout stickerLayout = (StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker);
            Intrinsics.checkExpressionValueIsNotNull(stickerLayout, "llLayerSticker");
            if (stickerLayout.getVisibility() == View.VISIBLE) {
                this.setStickerVisible(false);
            }
        }
        switch (view.getId()) {
            case R.id.btnBackgroundBack: {
                this.setBgSettingVisible(false);
                // In landscape the colour list can stay open beside the settings bar, so leaving
                // background settings must close it explicitly. In portrait
                // setBgSettingVisible(false) has already removed the bar it replaces.
                if (this.isLandscape && this.bgColorShown) {
                    this.setBgColorVisible(false);
                }

                this.setBgCornerVisible(false);
                break;
            }
            case R.id.btnBackgroundColor: {
                this.setBgColorVisible(true);
                break;
            }
            case R.id.btnBackgroundCorner: {
                this.setBgCornerVisible(true);
                break;
            }
            case R.id.btnLayerBackground: {
                this.setBgSettingVisible(true);
                break;
            }
            case R.id.btnLayerImage: {
                // The picked photo returns through onActivityResult under REQUEST_LAYER_IMAGE_CODE
                // and is added to the canvas by LayerBitmapConsumer.
                GallerySelectActivity.Companion.start(this, 1010, this.REQUEST_LAYER_IMAGE_CODE);
                break;
            }
            case R.id.btnLayerSticker: {
                LinearLayout stickerLayout = (StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker);
                Intrinsics.checkExpressionValueIsNotNull(stickerLayout, "llLayerSticker");
                // Toggles: a tap opens the strip when it is not VISIBLE and closes it when it is.
                this.setStickerVisible(stickerLayout.getVisibility() != View.VISIBLE);
                break;
            }
            // The text entry container is sized to the canvas's on-screen size before it opens, so
            // the text being typed matches the area it will occupy on the canvas.
            case R.id.btnLayerText: {
                ((DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer)).setTextContainerWidth(((LayerEditView) this._$_findCachedViewById(R.id.levLayer)).getLayerShowWidth());
                ((DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer)).setTextContainerHeight(((LayerEditView) this._$_findCachedViewById(R.id.levLayer)).getLayerShowHeight());
                this.setTextEditVisible(true);
                if (this.isLandscape && this.bgColorShown) {
                    this.setBgColorVisible(false);
                }

                if (this.cornerShown) {
                    this.setBgCornerVisible(false);
                }

                break;
            }
            case R.id.btnLayerWrite: {
                // The handwriting result is not carried in the returned intent. onActivityResult
                // reads it from AppApplication.writeBitmap.
                this.startActivityForResult(new Intent(this, WriteActivity.class), this.REQUEST_WRITE_CODE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Routes each returned result by request code. Image and sticker paths are decoded off the
     * main thread, and the resulting bitmap is handed to a consumer on the main thread that
     * updates the canvas.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result branch acts only on RESULT_OK. The image branches also ignore a null
        // intent or an empty "extra_photo_path".
        if (requestCode == this.REQUEST_VIP_CODE) {
            if (resultCode == RESULT_OK) {
                // After a purchase, the VIP badge on the save button is recalculated.
                // hasVipFeature now returns false for a VIP user, so the badge hides.
                this.updateVipBadge();
            }
        } else if (requestCode == this.REQUEST_BG_IMAGE_CODE) {
            if (resultCode == RESULT_OK) {
                String photoPath;
                if (intent == null) {
                    photoPath = null;
                } else {
                    photoPath = intent.getStringExtra("extra_photo_path");
                }

                if (!TextUtils.isEmpty(photoPath)) {
                    // TextUtils.isEmpty has already rejected null and "", so the path passed on is
                    // always the non-empty extra.
                    String path = photoPath == null ? "" : photoPath;
                    // BitmapFileLoader reads the file on the io scheduler, and
                    // LayerBgBitmapConsumer applies the result as the canvas background on the
                    // main thread.
                    Observable.create(new BitmapFileLoader<>(path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LayerBgBitmapConsumer(this));
                }
            }
        } else if (requestCode == this.REQUEST_LAYER_IMAGE_CODE) {
            if (resultCode == RESULT_OK) {
                String photoPath;
                if (intent == null) {
                    photoPath = null;
                } else {
                    photoPath = intent.getStringExtra("extra_photo_path");
                }

                if (!TextUtils.isEmpty(photoPath)) {
                    String path = photoPath == null ? "" : photoPath;
                    Observable.create(new BitmapFileLoader<>(path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new LayerBitmapConsumer(this));
                }
            }
        } else if (requestCode == this.REQUEST_WRITE_CODE) {
            if (resultCode == RESULT_OK) {
                // The handwriting bitmap is shared through a static field. It is used only when it
                // is non-null and not recycled, and WriteBitmapSource and WriteBitmapConsumer take
                // it from there.
                if (AppApplication.writeBitmap != null) {
                    Bitmap writeBitmap = AppApplication.writeBitmap;
                    if (writeBitmap == null || !writeBitmap.isRecycled()) {
                        Observable.create(WriteBitmapSource.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new WriteBitmapConsumer(this));
                    }
                }
            }
        } else if (requestCode == this.REQUEST_STICKER_CODE) {
            if (resultCode == RESULT_OK) {
                String photoPath;
                if (intent == null) {
                    photoPath = null;
                } else {
                    photoPath = intent.getStringExtra("extra_photo_path");
                }

                if (!TextUtils.isEmpty(photoPath)) {
                    if (photoPath == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // StickerBitmapLoader receives this activity as well as the path and loads on
                    // the io scheduler. StickerBitmapConsumer adds the result to the canvas on the
                    // main thread.
                    Observable.create(new StickerBitmapLoader<>(this, photoPath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StickerBitmapConsumer(this));
                }
            }
        } else if (requestCode == this.REQUEST_STICKER_VIP_CODE && resultCode == RESULT_OK) {
            Dialog dialog = this.unlockDialog;
            if (dialog != null) {
                dialog.dismiss();
            }

            if (ImageUtils.isVip()) {
                ((StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker)).unlockAllSticker();
            }
        }
    }

    /**
     * Handles the listeners attached in onCreate: background image, close colour list, back arrow
     * and save.
     */
    @Override
    public void onClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        // A null view maps to id 0, which matches no case and falls into the default branch, so it
        // is ignored.
        switch (view == null ? 0 : view.getId()) {
            default: {
                return;
            }
            case R.id.btnBackgroundImage: {
                GallerySelectActivity.Companion.start(this, 1009, this.REQUEST_BG_IMAGE_CODE);
                return;
            }
            case R.id.ivCloseBgColor: {
                this.setBgColorVisible(false);
                return;
            }
            case R.id.ivLayerBack: {
                // After a successful save, the back arrow leaves without asking. Otherwise a
                // discard confirmation must be accepted first.
                if (this.saved) {
                    this.finish();
                    return;
                }

                ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
                builder.context = this;
                builder.listener = new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        LayerActivity.this.finish();
                    }
                };
                builder.buildDiscardDialog();
                builder.show();
                return;
            }
            case R.id.llSaveLayer: {
                // When the canvas uses a VIP-only feature and the user is not VIP, save opens the
                // purchase screen instead and logs a Flurry "purchase" event with enter=Layer.
                // Nothing is written to disk.
                if (this.hasVipFeature()) {
                    BillingVipActivity.start(this, this.REQUEST_VIP_CODE, "Layer");
                    Map<String, String> purchaseParams = Collections.singletonMap("enter", "Layer");
                    Intrinsics.checkExpressionValueIsNotNull(purchaseParams, "java.util.Collections.si\u2026(pair.first, pair.second)");
                    FlurryAgent.logEvent("purchase", purchaseParams);
                    return;
                }

                ProgressBar progressBar = (ProgressBar) this._$_findCachedViewById(R.id.pbLayer);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "pbLayer");
                progressBar.setVisibility(View.VISIBLE);
                // Renders and writes the canvas on the io scheduler, with a visible progress bar,
                // then continues on the main thread with the returned file path.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public final void subscribe(ObservableEmitter<String> emitter) {
                        if (emitter == null) {
                            Intrinsics.checkNotNullParameter(emitter, "emitter");
                            throw null;
                        }

                        String savePath = ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).saveImage();
                        emitter.onNext(savePath);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String savePath) {
                        ProgressBar savingBar = (ProgressBar) LayerActivity.this._$_findCachedViewById(R.id.pbLayer);
                        Intrinsics.checkExpressionValueIsNotNull(savingBar, "pbLayer");
                        savingBar.setVisibility(View.GONE);
                        // An empty path only hides the progress bar, and saved stays false. A
                        // non-empty path opens the share screen with an edit option and marks the
                        // screen saved.
                        if (!TextUtils.isEmpty(savePath)) {
                            LayerActivity.this.saved = true;
                            Intrinsics.checkExpressionValueIsNotNull(savePath, "savePath");
                            Intent shareIntent = new Intent(LayerActivity.this, SharePhotoActivity.class);
                            shareIntent.putExtra("extra_photo_path", savePath);
                            shareIntent.putExtra("EXTRA_SHOW_EDIT", true);
                            LayerActivity.this.startActivityForResult(shareIntent, LayerActivity.this.REQUEST_SHARE_CODE);
                            // RESULT_OK is set on this activity so that whichever screen started
                            // it sees a successful save when it finishes. ImageUtils.scanFile then
                            // runs on the saved path.
                            LayerActivity.this.setResult(RESULT_OK);
                            ImageUtils.scanFile(savePath);
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * Builds the screen. The layout must be chosen from the canvas size before anything else,
     * because every later lookup depends on which layout was inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.canvasWidth = this.getIntent().getIntExtra("extra_size_width", 20);
        this.canvasHeight = this.getIntent().getIntExtra("extra_size_height", 20);
        // Only a strictly wider canvas goes landscape. For example 1920 x 1080 loads
        // activity_layer_land, while 1080 x 1920 and a square 1000 x 1000 load the portrait
        // layout.
        if (this.canvasWidth > this.canvasHeight) {
            this.setContentView(R.layout.activity_layer_land);
            this.setRequestedOrientation(0);
            // 0 and 1 are the landscape and portrait screen orientations, and flag 0x400 is the
            // full-screen window flag, so the landscape canvas hides the status bar.
            this.getWindow().setFlags(0x400, 0x400);
            this.isLandscape = true;
        } else {
            this.setContentView(R.layout.activity_layer);
            this.setRequestedOrientation(1);
        }

        ((LayerEditView) this._$_findCachedViewById(R.id.levLayer)).setSize(this.canvasWidth, this.canvasHeight);
        // setSize is called once straight away and again on the first global layout, when the view
        // has real measured bounds. layerSizeApplied then stops every later layout pass from
        // resetting the canvas.
        FrameLayout layerLayout = (LayerEditView) this._$_findCachedViewById(R.id.levLayer);
        Intrinsics.checkExpressionValueIsNotNull(layerLayout, "levLayer");
        layerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (LayerActivity.this.layerSizeApplied) {
                    return;
                }

                ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).setSize(LayerActivity.this.canvasWidth, LayerActivity.this.canvasHeight);
                LayerActivity.this.layerSizeApplied = true;
            }
        });
        ((DrawEditTextLayout) this._$_findCachedViewById(R.id.dlLayerTextContainer)).init(this, new DrawEditTextLayout.EditTextListener() {
            // A newly typed text is added to the canvas and the styling panel opens immediately,
            // so the user can style it.
            @Override
            public void onAddTextData(TextData textData) {
                ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).addText(textData);
                LayerActivity.this.setTextSettingVisible(true);
            }

            // Called when the text entry container closes itself. It goes through
            // setTextEditVisible(false) so the header and the correct bottom bar come back.
            @Override
            public void onHidden() {
                LayerActivity.this.setTextEditVisible(false);
            }

            // An edited existing text is re-selected, redrawn with postInvalidate and made the
            // canvas's current text view before styling opens, so the styling callbacks below act
            // on it.
            @Override
            public void onUpdateTextData(TextData textData, DrawTextView drawTextView) {
                if (drawTextView != null) {
                    drawTextView.setEditSelected(true);
                    drawTextView.postInvalidate();
                }

                ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).setCurrentTextView(drawTextView);
                LayerActivity.this.setTextSettingVisible(true);
            }
        });
        ((TextSettingLayout) this._$_findCachedViewById(R.id.llBottomTextSetting)).setOnTextSettingListener(new TextSettingLayout.TextSettingListener() {
            // Each styling callback follows the same steps: get the current text view, change one
            // field of its TextData, set the data back and call update() to redraw. If no text is
            // current, the change is dropped.
            @Override
            public void onChangeBgColor(int color) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    // A flat background colour and a background gradient exclude each other.
                    // Choosing a colour nulls the gradient, and onChangeBgGradient does the
                    // reverse.
                    textData.backgroundColor = color;
                    textData.backgroundGradient = null;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeBgCorner(float corner) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.cornerRadius = corner;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeBgGradient(GradientData gradientData) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    // backgroundColor is reset to 0 whenever a background gradient is chosen, so the text
                    // does not keep both a flat color and a gradient.
                    textData.backgroundColor = 0;
                    textData.backgroundGradient = gradientData;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeBgHorizontalPadding(float padding) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.paddingHorizontal = padding;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeBgVerticalPadding(float padding) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.paddingVertical = padding;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            // Border styling is one of the VIP-only features checked by hasVipFeature, so the save
            // button's VIP badge is recalculated after every border colour or gradient change,
            // even when no text is selected.
            @Override
            public void onChangeBorderColor(int color) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.borderColor = color;
                    textData.borderGradient = null;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }

                LayerActivity.this.updateVipBadge();
            }

            @Override
            public void onChangeBorderGradient(GradientData gradientData) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    // Picking a border gradient zeroes borderColor, so hasVipFeature then decides
                    // by the gradient's type alone.
                    textData.borderColor = 0;
                    textData.borderGradient = gradientData;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }

                LayerActivity.this.updateVipBadge();
            }

            @Override
            public void onChangeBorderSize(float size) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.borderWidth = size;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeColor(int color) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setTextColor(color);
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeFont(String fontPath) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setTextFont(fontPath);
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeGradient(GradientData gradientData) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.gradient = gradientData;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangePaintBitmap(Bitmap bitmap) {
                // This callback and the text format callbacks below also tolerate a missing canvas
                // view, and treat it as having no current text.
                DrawTextView drawTextView;
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                if (layerEditView == null) {
                    drawTextView = null;
                } else {
                    drawTextView = layerEditView.getCurrentTextView();
                }

                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setTextBitmap(bitmap);
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeShadowColor(int color) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setShadowColor(color);
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeShadowRadius(float radius) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setShadowRadius(radius);
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeStrokeColor(int color) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.strokeColor = color;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onChangeStrokeSize(float size) {
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
                DrawTextView drawTextView = layerEditView.getCurrentTextView();
                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.strokeWidth = size;
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onTextFormatBold() {
                DrawTextView drawTextView;
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                if (layerEditView == null) {
                    drawTextView = null;
                } else {
                    drawTextView = layerEditView.getCurrentTextView();
                }

                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setFormatBold();
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onTextFormatDeleteLine() {
                DrawTextView drawTextView;
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                if (layerEditView == null) {
                    drawTextView = null;
                } else {
                    drawTextView = layerEditView.getCurrentTextView();
                }

                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setFormatDeleteline();
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onTextFormatItalic() {
                DrawTextView drawTextView;
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                if (layerEditView == null) {
                    drawTextView = null;
                } else {
                    drawTextView = layerEditView.getCurrentTextView();
                }

                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setFormatItalic();
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onTextFormatRegular() {
                DrawTextView drawTextView;
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                if (layerEditView == null) {
                    drawTextView = null;
                } else {
                    drawTextView = layerEditView.getCurrentTextView();
                }

                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setFormatRegular();
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }

            @Override
            public void onTextFormatUnderline() {
                DrawTextView drawTextView;
                LayerEditView layerEditView = (LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer);
                if (layerEditView == null) {
                    drawTextView = null;
                } else {
                    drawTextView = layerEditView.getCurrentTextView();
                }

                if (drawTextView != null) {
                    TextData textData = drawTextView.getTextData();
                    textData.setFormatUnderline();
                    drawTextView.setTextData(textData);
                    drawTextView.update();
                }
            }
        });
        // Sticker opacity comes from a different seek bar in each layout, a VerticalSeekbar in
        // landscape and sbStickerAlpha in portrait. Both send progress to changeStickerOpacity and
        // print it in tvStickerOpacity.
        if (this.isLandscape) {
            View opacitySeekBar = this.findViewById(R.id.sbLandOpacitySticker);
            Intrinsics.checkExpressionValueIsNotNull(opacitySeekBar, "findViewById(R.id.sbLandOpacitySticker)");
            ((VerticalSeekbar) opacitySeekBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Progress is passed on unchanged, so the range of the seek bar in the layout is
                // the range changeStickerOpacity receives.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).changeStickerOpacity(progress);
                    TextHelper.setNumberText((TextView) LayerActivity.this._$_findCachedViewById(R.id.tvStickerOpacity),
                            "tvStickerOpacity", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            ((AppCompatSeekBar) this._$_findCachedViewById(R.id.sbStickerAlpha)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).changeStickerOpacity(progress);
                    TextHelper.setNumberText((TextView) LayerActivity.this._$_findCachedViewById(R.id.tvStickerOpacity),
                            "tvStickerOpacity", progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        ((LayerEditView) this._$_findCachedViewById(R.id.levLayer)).setOnLayerEditListener(this.emptyLayerEditListener);
        ((RelativeLayout) this._$_findCachedViewById(R.id.btnBackgroundImage)).setOnClickListener(this);
        ((ImageView) this._$_findCachedViewById(R.id.ivCloseBgColor)).setOnClickListener(this);
        ((LinearLayout) this._$_findCachedViewById(R.id.llSaveLayer)).setOnClickListener(this);
        ((AppCompatImageView) this._$_findCachedViewById(R.id.ivLayerBack)).setOnClickListener(this);
        ((StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker)).setListener(new StickerScrollLayout.StickerListener() {
            // A picked sticker bitmap is added straight onto the canvas; a null bitmap fails with
            // an exception before that.
            @Override
            public void onAddSticker(Bitmap stickerBitmap) {
                if (stickerBitmap == null) {
                    Intrinsics.checkNotNullParameter(stickerBitmap, "stikerBitmap");
                    throw null;
                }
                ((LayerEditView) LayerActivity.this._$_findCachedViewById(R.id.levLayer)).addStickerView(stickerBitmap);
            }

            // Deleting a sticker goes through the confirmation dialog, and nothing is removed
            // until it is confirmed.
            @Override
            public void onDeleteSticker(String deletePath) {
                LayerActivity.this.showDeleteStickerDialog(deletePath);
            }

            // Opens the gallery for a custom sticker image, which returns under
            // REQUEST_STICKER_CODE, and closes the strip so it is not left open behind the
            // gallery.
            @Override
            public void onSelectPhoto() {
                GallerySelectActivity.Companion.start(LayerActivity.this, 1007, LayerActivity.this.REQUEST_STICKER_CODE);
                LayerActivity.this.setStickerVisible(false);
            }

            // A tap on a locked sticker starts loading the rewarded ad at once, before the user
            // decides, and opens an unlock dialog that offers either watching the ad or buying
            // VIP.
            @Override
            public void onVipUnlockClick(int index, String iconPath) {
                if (iconPath == null) {
                    Intrinsics.checkNotNullParameter(iconPath, "iconPath");
                    throw null;
                }
                // Preloading here makes it likely the ad is ready by the time the user taps watch.
                // If a load is already running or an ad is loaded, loadRewardedAd returns without
                // doing anything.
                LayerActivity.this.loadRewardedAd();
                // The title joins two strings, the second wrapped in parentheses, giving "A(B)".
                String title = LayerActivity.this.getString(R.string.watchAdUnlock) + "(" + LayerActivity.this.getString(R.string.freeInOneDay) + ")";
                LayerActivity.this.unlockDialog = new UnlockAdDialog(LayerActivity.this, title, iconPath, LayerActivity.this.getString(R.string.unlockAdLoading), LayerActivity.this.getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
                    // Records which sticker to unlock before showing anything, because onRewarded
                    // unlocks whatever index the sticker layout holds at that moment. A loaded ad
                    // is shown now; otherwise it is shown from onRewardedVideoAdLoaded.
                    @Override
                    public void onRequestLoadAds() {
                        ((StickerScrollLayout) LayerActivity.this._$_findCachedViewById(R.id.llLayerSticker)).setCurrentUnlockIndex(index);
                        LayerActivity.this.showAdWhenLoaded = true;
                        RewardedVideoAd ad = LayerActivity.this.rewardedAd;
                        if (ad != null && ad.isLoaded()) {
                            RewardedVideoAd loadedAd = LayerActivity.this.rewardedAd;
                            if (loadedAd != null) {
                                loadedAd.show();
                            }

                            LayerActivity.this.showAdWhenLoaded = false;
                        } else if (!LayerActivity.this.adLoading) {
                            // Reached after an earlier load failed and cleared adLoading, which is
                            // how the dialog's retry starts a fresh request. While a load is
                            // running, the flag set above is enough.
                            LayerActivity.this.loadRewardedAd();
                        }
                    }

                    // The purchase source is tagged with the sticker's parent folder name. If
                    // getFileParentDirName throws, the index is used instead, so index 3 gives
                    // "Layer_Sticker_3".
                    @Override
                    public void onVipClick() {
                        String stickerName = String.valueOf(index);
                        try {
                            stickerName = FileUtils.getFileParentDirName(iconPath);
                        } catch (Exception ignored) {
                        }

                        BillingVipActivity.start(LayerActivity.this, LayerActivity.this.REQUEST_STICKER_VIP_CODE, "Layer_Sticker_" + stickerName);
                    }
                });
                Dialog dialog = LayerActivity.this.unlockDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
        // Logs entry to this screen with the canvas size, for example "1080 x 1920".
        Map<String, String> sizeParams = Collections.singletonMap("Size", this.canvasWidth + " x " + this.canvasHeight);
        Intrinsics.checkExpressionValueIsNotNull(sizeParams, "java.util.Collections.si\u2026(pair.first, pair.second)");
        FlurryAgent.logEvent("layer_in", sizeParams);
    }

    /**
     * Back closes one layer of UI per press, in this order: text styling, colour list, corner
     * panel, background bar, sticker strip. Only when none is open does it ask to discard unsaved
     * work.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.textSettingShown) {
                this.setTextSettingVisible(false);
                return true;
            }

            if (this.bgColorShown) {
                this.setBgColorVisible(false);
                return true;
            }

            if (this.cornerShown) {
                this.setBgCornerVisible(false);
                return true;
            }

            if (this.bgSettingShown) {
                this.setBgSettingVisible(false);
                return true;
            }

            LinearLayout stickerLayout = (StickerScrollLayout) this._$_findCachedViewById(R.id.llLayerSticker);
            Intrinsics.checkExpressionValueIsNotNull(stickerLayout, "llLayerSticker");
            if (stickerLayout.getVisibility() == View.VISIBLE) {
                this.setStickerVisible(false);
                return true;
            }

            // If the work is saved, the key falls through to super.onKeyDown, which handles Back
            // normally without a dialog.
            if (!this.saved) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
                builder.context = this;
                builder.listener = new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        LayerActivity.this.finish();
                    }
                };
                builder.buildDiscardDialog();
                builder.show();
                return true;
            }
        }

        // Keys other than Back always reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the VIP marker on the save button exactly when saving would open the purchase screen.
     * hasVipFeature already returns false for VIP users, so the isVip check here adds nothing to
     * that outcome.
     */
    public final void updateVipBadge() {
        if (this.hasVipFeature() && !ImageUtils.isVip()) {
            ImageView needVipIcon = (ImageView) this._$_findCachedViewById(R.id.ivSaveLayerNeedVip);
            Intrinsics.checkExpressionValueIsNotNull(needVipIcon, "ivSaveLayerNeedVip");
            needVipIcon.setVisibility(View.VISIBLE);
            return;
        }

        ImageView needVipIcon = (ImageView) this._$_findCachedViewById(R.id.ivSaveLayerNeedVip);
        Intrinsics.checkExpressionValueIsNotNull(needVipIcon, "ivSaveLayerNeedVip");
        needVipIcon.setVisibility(View.GONE);
    }

    /**
     * Releases the rewarded ad and its listener with the activity, so no ad callback reaches this
     * destroyed screen.
     */
    @Override
    public void onDestroy() {
        RewardedVideoAd ad = this.rewardedAd;
        if (ad != null) {
            ad.destroy(this);
            this.rewardedAd = null;
        }
        super.onDestroy();
    }

    /**
     * Starts one rewarded-ad load. It returns early if a load is in flight or an ad is already
     * loaded, so repeated calls from onVipUnlockClick and onRequestLoadAds do not stack requests.
     */
    public final void loadRewardedAd() {
        if (this.adLoading) {
            return;
        }

        RewardedVideoAd ad = this.rewardedAd;
        if (ad != null && ad.isLoaded()) {
            return;
        }

        this.adLoading = true;
        // adLoading is set before the request is made, so a call that arrives while the ad
        // instance is being set up still returns early.
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        RewardedVideoAd newAd = this.rewardedAd;
        if (newAd != null) {
            newAd.setRewardedVideoAdListener(this.rewardedAdListener);
        }

        RewardedVideoAd adToLoad = this.rewardedAd;
        if (adToLoad != null) {
            // The result arrives through rewardedAdListener: loaded clears adLoading and may show
            // the ad, and failed clears adLoading and puts the dialog into retry.
            adToLoad.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
        }
    }

    // Saving needs VIP when a text has a border color or a border gradient
    public final boolean hasVipFeature() {
        // VIP users never need it. For others, the first text with a non-zero borderColor, or with
        // a zero borderColor and a border gradient of non-zero type, returns true. An empty or
        // null list gives false.
        if (!ImageUtils.isVip()) {
            LayerEditView layerEditView = (LayerEditView) this._$_findCachedViewById(R.id.levLayer);
            Intrinsics.checkExpressionValueIsNotNull(layerEditView, "levLayer");
            Iterable<DrawTextView> textViewList = layerEditView.getTextViewList();
            if (textViewList != null) {
                for (DrawTextView drawTextView : textViewList) {
                    Intrinsics.checkExpressionValueIsNotNull(drawTextView, "it");
                    TextData textData = drawTextView.getTextData();
                    // Example: borderColor 0 with gradient null is skipped, and borderColor 0 with
                    // gradient type 0 is skipped. Any non-zero borderColor returns true whatever
                    // the gradient, as does a zero borderColor with a gradient of type 2.
                    if (textData.borderColor == 0) {
                        GradientData gradientData = textData.borderGradient;
                        if (gradientData == null) {
                            continue;
                        }

                        Intrinsics.checkExpressionValueIsNotNull(gradientData, "textData.borderGradient");
                        if (gradientData.type == 0) {
                            continue;
                        }
                    }

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks each view id up with findViewById once and serves later calls from the map. The cache
     * is never cleared, so it assumes the single setContentView done in onCreate.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        // A missing view is stored as null, and HashMap.get then returns null again, so a missing
        // view is looked up again on each call instead of being remembered.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Assigned in the constructor and installed on the canvas in onCreate.
     */
    public final LayerEditView.OnLayerEditListener emptyLayerEditListener;

    /**
     * Created in the constructor and attached to every new ad instance in loadRewardedAd.
     */
    public RewardedVideoAdListener rewardedAdListener;
}
