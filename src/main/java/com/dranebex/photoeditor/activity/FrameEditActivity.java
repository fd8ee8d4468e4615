/*
 * Runs the frame editor screen: it reads a frame and a photo path from the launching intent,
 * attaches a listener to every button, panel and seek bar, and decodes bitmaps on the io scheduler
 * with RxJava before handing them to the main thread. At most one bottom panel is open at a time:
 * currentPanel records it, and hideCurrentPanel closes it before another opens. requiresVip
 * combines text, filter and frame state to decide VIP gating, and a rewarded video ad can unlock a
 * sticker instead. The saved flag decides whether Back asks before discarding and whether closing
 * posts an event.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;
import com.dranebex.photoeditor.module.frame.FrameEditView;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;
import com.dranebex.photoeditor.module.text.DrawEditTextLayout;
import com.dranebex.photoeditor.module.text.DrawTextView;
import com.dranebex.photoeditor.module.text.TextSettingLayout;

import java.io.Serializable;
import java.util.HashMap;

import app.photo.editor.dialog.ConfirmDialog;
import app.photo.editor.dialog.UnlockAdDialog;
import app.photo.editor.bean.FilterBean;
import app.photo.editor.bean.FrameBean;
import app.frame.BaseActivity;
import app.photo.editor.ui.DeleteStickerConfirmListener;
import app.photo.editor.ui.FilterAdjustClickListener;
import app.photo.editor.ui.FrameBackClickListener;
import app.photo.editor.ui.FrameBackgroundClickListener;
import app.frame.FrameEditFragmentHost;
import app.photo.editor.ui.FrameFilterClickListener;
import app.frame.FrameFilterSeekListener;
import app.photo.editor.ui.FrameLayoutChangeListener;
import app.frame.FrameBitmapConsumer;
import app.photo.editor.ui.FrameLoadSource;
import app.photo.editor.ui.FrameSelectClickListener;
import app.photo.editor.ui.FrameStickerListener;
import app.frame.FrameTextListener;
import app.photo.editor.ui.FrameTextSettingListener;
import app.photo.editor.ui.ReplacePhotoConsumer;
import app.photo.editor.ui.ReplacePhotoSource;
import app.frame.StickerOpacitySeekListener;
import app.frame.StickerResetRunnable;
import app.photo.editor.util.event.FrameEditClosedEvent;
import app.billing.ImageUtils;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;


public final class FrameEditActivity extends BaseActivity {

    public static final Companion Companion = new Companion();
    public static final String EXTRA_FRAME_BEAN = "extra_frame_bean";
    /**
     * Request codes sent with started activities; onActivityResult matches the returned
     * requestCode against them, so they must stay distinct.
     */
    public final int REQUEST_PICK_PHOTO = 601;
    public final int REQUEST_REPLACE_PHOTO = 602;
    public final int REQUEST_UNLOCK_VIP_STICKER = 603;
    public final int REQUEST_SAVE_VIP = 2020;
    /**
     * Panel identifiers stored in currentPanel and compared in hideCurrentPanel and onKeyDown; -1
     * means no panel is open.
     */
    public final int PANEL_FRAME_SELECT = 1;
    public final int PANEL_BACKGROUND = 2;
    public final int PANEL_FILTER = 3;
    public final int PANEL_STICKER = 4;
    public final int PANEL_TEXT = 5;
    /**
     * Path of the photo shown in the frame view, assigned in loadFramePhoto only after a decode
     * succeeds.
     */
    public String bitmapPath;
    public FrameBean frameBean;
    /**
     * When true, Back skips the discard prompt and onDestroy posts no closed event.
     */
    public boolean saved;
    public String photoPath;
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Stops requestRewardedAd from starting a second load while one is running; the loaded and
     * failed callbacks clear it.
     */
    public boolean rewardedAdLoading;
    /**
     * Read in onRewardedVideoAdLoaded, which shows the ad only while this is true and the dialog
     * is on screen, then resets it.
     */
    public boolean showAdWhenLoaded;
    public UnlockAdDialog vipDialog;
    /**
     * Written by setTextSettingVisible; onKeyDown and hideAdjustSticker read it to decide what to
     * close.
     */
    public boolean textSettingShown;
    public int currentPanel = -1;
    /**
     * Ensures initStickers runs only on the first opening of the sticker panel in this activity
     * instance.
     */
    public boolean stickersInitialized;
    public boolean filterInitialized;
    public int panelState;
    public int pendingPanel;
    /**
     * Map from view id to view, created on first use by _$_findCachedViewById.
     */
    public HashMap viewCache;

    /**
     * Ad callbacks; each one that touches vipDialog acts only while the dialog is showing.
     */
    public RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((StickerScrollLayout) FrameEditActivity.this._$_findCachedViewById(R.id.llFrameStickers)).unlockVipSticker();
            UnlockAdDialog dialog = FrameEditActivity.this.vipDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The rewarded ad is released once the reward has been granted
            try {
                RewardedVideoAd ad = FrameEditActivity.this.rewardedVideoAd;
                if (ad != null) {
                    ad.destroy(FrameEditActivity.this);
                }
            } catch (Exception ignored) {
            } finally {
                // Cleared in finally so that the field is null even if destroy throws, which makes
                // requestRewardedAd fetch a fresh instance next time.
                FrameEditActivity.this.rewardedVideoAd = null;
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // With the flag cleared, a later requestRewardedAd call can start a new load.
            FrameEditActivity.this.rewardedAdLoading = false;
            UnlockAdDialog dialog = FrameEditActivity.this.vipDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.showRetry();
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            UnlockAdDialog dialog = FrameEditActivity.this.vipDialog;
            if (dialog != null && dialog.isShowing()) {
                // The ad is shown only if the user is still on the dialog and asked for it;
                // otherwise it stays loaded, and requestRewardedAd's isLoaded check then skips a
                // reload.
                if (FrameEditActivity.this.showAdWhenLoaded) {
                    RewardedVideoAd ad = FrameEditActivity.this.rewardedVideoAd;
                    if (ad != null) {
                        ad.show();
                    }
                    FrameEditActivity.this.showAdWhenLoaded = false;
                }
            }
            // Cleared whether or not the ad was shown.
            FrameEditActivity.this.rewardedAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            UnlockAdDialog dialog = FrameEditActivity.this.vipDialog;
            // The dialog closes as soon as the ad opens over the screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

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

    public final void loadFrame() {
        Log.d("Frame Edit", "Frame edit loadFrame");
        // Without a frame from the intent nothing is loaded. FrameLoadSource runs on the io
        // scheduler and FrameBitmapConsumer gets its result on the main thread.
        if (this.frameBean != null) {
            Observable.create(new FrameLoadSource<>(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FrameBitmapConsumer(this));
        }
    }

    public final void showDeleteStickerDialog(String sticker) {
        // The context and listener are set on the builder before the dialog is built and shown;
        // the listener is given the sticker to delete.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.context = this;
        builder.listener = new DeleteStickerConfirmListener(this, sticker);
        builder.buildDeleteDialog();
        builder.show();
    }

    /**
     * The progress bar is shown here and hidden when the loader emits or fails. bitmapPath changes
     * only after a non-null bitmap, so it always names the photo on screen.
     */
    public final void loadFramePhoto(final String str) {
        _$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.VISIBLE);
        Observable.create(new BitmapLoader<>(str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                // The bar is hidden before the null check, so it disappears whatever the decode
                // returned.
                FrameEditActivity.this._$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.GONE);
                if (bitmap == null) {
                    Log.e("FrameEdit", "Photo null");
                } else {
                    FrameEditActivity.this.bitmapPath = str;
                    ((FrameEditView) FrameEditActivity.this._$_findCachedViewById(R.id.fevFramePhoto)).setBgBitmap(bitmap);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failure is only logged; bitmapPath and the photo on screen stay as they were.
                FrameEditActivity.this._$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.GONE);
                Log.e("FrameEdit", "Photo not loaded", throwable);
            }
        });
    }

    public final void setTextSettingVisible(boolean z) {
        if (z) {
            this.textSettingShown = true;
            // The footer line is removed and the bottom bar made INVISIBLE rather than GONE, so
            // the bar keeps its space in the layout while the settings are up.
            View findCachedViewById = _$_findCachedViewById(R.id.vLineFooter);
            findCachedViewById.setVisibility(View.GONE);
            _$_findCachedViewById(R.id.llFrameEditBottom).setVisibility(View.INVISIBLE);
            // Y goes from 1.0 to 0.0 of its own height: the layout starts one full height below its
            // place and slides up over 500 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            _$_findCachedViewById(R.id.llFrameTextSetting).setVisibility(View.VISIBLE);
            ((TextSettingLayout) _$_findCachedViewById(R.id.llFrameTextSetting)).startAnimation(translateAnimation);
            ((TextSettingLayout) _$_findCachedViewById(R.id.llFrameTextSetting)).setVip(ImageUtils.isVip());
            // Any open bottom panel is closed last, which leaves currentPanel at -1.
            hideCurrentPanel();
            return;
        }
        this.textSettingShown = false;
        // Hiding reverses each step above and then calls close on the settings layout.
        _$_findCachedViewById(R.id.llFrameTextSetting).setVisibility(View.GONE);
        View findCachedViewById2 = _$_findCachedViewById(R.id.vLineFooter);
        findCachedViewById2.setVisibility(View.VISIBLE);
        _$_findCachedViewById(R.id.llFrameEditBottom).setVisibility(View.VISIBLE);
        ((TextSettingLayout) _$_findCachedViewById(R.id.llFrameTextSetting)).close();
    }

    /**
     * Always false for VIP users. For others it is true when any text has a non-zero border style
     * or a gradient border of non-zero type. If no text does, it is true when the current filter
     * is a VIP one, or else when the frame is a VIP one not unlocked.
     */
    public final boolean requiresVip() {
        Iterable<DrawTextView> textViewList;
        // z becomes true at the first text that uses a border feature, and the loop stops there.
        boolean z = false;
        if (ImageUtils.isVip()) {
            return false;
        }
        FrameEditView frameEditView = (FrameEditView) _$_findCachedViewById(R.id.fevFramePhoto);
        if (frameEditView != null) {
            textViewList = frameEditView.getTextViewList();
        } else {
            textViewList = null;
        }
        if (textViewList != null) {
            // A text with a border colour or a gradient border counts as a VIP feature
            for (DrawTextView drawTextView : textViewList) {
                TextData textData = drawTextView.getTextData();
                // Example: borderColor 0 with no gradient, or with a gradient of type 0, is
                // skipped; borderColor 0 with a gradient of type 2, or any non-zero borderColor,
                // sets z.
                if (textData.borderColor == 0) {
                    GradientData gradientData = textData.borderGradient;
                    if (gradientData == null || gradientData.type == 0) {
                        continue;
                    }
                }
                z = true;
                break;
            }
        }
        if (!z) {
            FilterScrollLayout filterScrollLayout = (FilterScrollLayout) _$_findCachedViewById(R.id.fslFrameFilter);
            FilterBean currentFilterBean = filterScrollLayout.getCurrentFilterBean();
            // A null current filter counts as non-VIP, so the result then depends on the frame
            // alone.
            if (!(currentFilterBean != null && currentFilterBean.vip)) {
                // Example: a VIP frame that has been unlocked gives false, and so does a null
                // frameBean.
                return frameBean != null && frameBean.vip && !frameBean.unlocked;
            }
        }
        return true;
    }

    public final void requestRewardedAd() {
        // Nothing happens while a load is running or when an ad is already loaded.
        if (!this.rewardedAdLoading) {
            RewardedVideoAd ad = this.rewardedVideoAd;
            if (ad == null || !ad.isLoaded()) {
                this.rewardedAdLoading = true;
                // A new instance is fetched and the listener attached before loadAd, so the load
                // callbacks reach adListener.
                this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
                RewardedVideoAd ad2 = this.rewardedVideoAd;
                if (ad2 != null) {
                    ad2.setRewardedVideoAdListener(this.adListener);
                }
                RewardedVideoAd ad3 = this.rewardedVideoAd;
                if (ad3 != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    ad3.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest);
                }
            }
        }
    }

    /**
     * The badge is visible only for non-VIP users when requiresVip returns true; in every
     * other case it is hidden.
     */
    public final void updateSaveVipBadge() {
        if (!requiresVip() || ImageUtils.isVip()) {
            _$_findCachedViewById(R.id.ivSaveFrameNeedVip).setVisibility(View.GONE);
            return;
        }
        _$_findCachedViewById(R.id.ivSaveFrameNeedVip).setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch handles one request code; any other code only reaches super.
        if (requestCode == this.REQUEST_PICK_PHOTO) {
            // A cancelled pick, a missing extra or an empty path leaves the
            // current photo as it is.
            if (resultCode == RESULT_OK) {
                String path = data != null ? data.getStringExtra("extra_photo_path") : null;
                if (!TextUtils.isEmpty(path)) {
                    loadFramePhoto(path);
                }
            }
        } else if (requestCode == this.REQUEST_REPLACE_PHOTO) {
            if (resultCode == RESULT_OK) {
                String path = data != null ? data.getStringExtra("extra_photo_path") : null;
                if (!TextUtils.isEmpty(path)) {
                    // ReplacePhotoSource does the work on the io scheduler and
                    // ReplacePhotoConsumer gets the result on the main thread; unlike a pick, no
                    // progress bar is shown here.
                    Observable.create(new ReplacePhotoSource<>(this, path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReplacePhotoConsumer(this));
                }
            }
        } else if (requestCode == this.REQUEST_UNLOCK_VIP_STICKER) {
            if (resultCode == RESULT_OK) {
                // On success the unlock dialog closes whatever the VIP status; all stickers are
                // unlocked only if the user is now VIP.
                UnlockAdDialog unlockAdDialog = this.vipDialog;
                if (unlockAdDialog != null) {
                    unlockAdDialog.dismiss();
                }
                if (ImageUtils.isVip()) {
                    ((StickerScrollLayout) _$_findCachedViewById(R.id.llFrameStickers)).unlockAllSticker();
                }
            }
        } else if (requestCode == this.REQUEST_SAVE_VIP && resultCode == RESULT_OK) {
            // The badge is checked again after the VIP screen returns OK, because VIP status may
            // have changed.
            updateSaveVipBadge();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_edit);
        // The progress bar is visible from the start; hiding it is left to the loaders.
        _$_findCachedViewById(R.id.pbFrameEdit).setVisibility(View.VISIBLE);
        ((FrameEditView) _$_findCachedViewById(R.id.fevFramePhoto)).addOnLayoutChangeListener(new FrameLayoutChangeListener(this));
        Serializable serializableExtra = getIntent().getSerializableExtra(EXTRA_FRAME_BEAN);
        if (serializableExtra != null) {
            // A missing extra leaves frameBean null, and loadFrame then does nothing.
            this.frameBean = (FrameBean) serializableExtra;
        }
        String stringExtra = getIntent().getStringExtra("extra_photo_path");
        // A missing or empty path leaves photoPath null.
        if (stringExtra != null && !TextUtils.isEmpty(stringExtra)) {
            this.photoPath = stringExtra;
        }
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivFrameSelectBack)).setOnClickListener(new FrameBackClickListener(this));
        ((LinearLayout) _$_findCachedViewById(R.id.llSaveFrame)).setOnClickListener(new FrameEditClickListener(1, this));
        ((RelativeLayout) _$_findCachedViewById(R.id.btnFrameImage)).setOnClickListener(new FrameEditClickListener(2, this));
        ((RelativeLayout) _$_findCachedViewById(R.id.btnFrameFilter)).setOnClickListener(new FrameFilterClickListener(this));
        // The flag starts false on a new instance, so the filter adjust controls are wired here
        // once.
        if (!this.filterInitialized) {
            ((LinearLayout) _$_findCachedViewById(R.id.llFilterAdjust)).setOnClickListener(FilterAdjustClickListener.INSTANCE);
            ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbFilterAdjust)).setOnSeekBarChangeListener(new FrameFilterSeekListener(this));
            this.filterInitialized = true;
        }
        ((RelativeLayout) _$_findCachedViewById(R.id.btnFrameSelectFrame)).setOnClickListener(new FrameSelectClickListener(this));
        ((RelativeLayout) _$_findCachedViewById(R.id.btnFrameBackground)).setOnClickListener(new FrameBackgroundClickListener(this));
        ((RelativeLayout) _$_findCachedViewById(R.id.btnFrameSticker)).setOnClickListener(new FrameEditClickListener(3, this));
        ((StickerScrollLayout) _$_findCachedViewById(R.id.llFrameStickers)).setListener(new FrameStickerListener(this));
        ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbStickerAlpha)).setOnSeekBarChangeListener(new StickerOpacitySeekListener(this));
        ((RelativeLayout) _$_findCachedViewById(R.id.btnFrameText)).setOnClickListener(new FrameEditClickListener(0, this));
        ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlFrameTextContainer)).init(this, new FrameTextListener(this));
        ((TextSettingLayout) _$_findCachedViewById(R.id.llFrameTextSetting)).setOnTextSettingListener(new FrameTextSettingListener(this));
        ((FrameEditView) _$_findCachedViewById(R.id.fevFramePhoto)).setOnFrameEditListener(new FrameEditFragmentHost(this));
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed and the field cleared before super.onDestroy runs.
        RewardedVideoAd ad = this.rewardedVideoAd;
        if (ad != null) {
            ad.destroy(this);
            this.rewardedVideoAd = null;
        }
        super.onDestroy();
        try {
            // Closing without a save posts FrameEditClosedEvent; any exception from posting is
            // caught so destruction still completes.
            if (!this.saved) {
                EventBus.getDefault().post(new FrameEditClosedEvent());
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each Back press closes one layer, in this order: an open frame, filter,
        // sticker or background panel; then the text settings; then the sticker adjust overlay;
        // then a discard prompt if unsaved. After a save, Back falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int panel = this.currentPanel;
            // PANEL_TEXT is not in this check, so when the text panel is the open one Back goes on
            // to the later checks.
            if (panel == this.PANEL_FRAME_SELECT || panel == this.PANEL_FILTER || panel == this.PANEL_STICKER || panel == this.PANEL_BACKGROUND) {
                hideCurrentPanel();
                return true;
            } else if (this.textSettingShown) {
                // hideAdjustSticker closes the text settings and also the adjust overlay if it is
                // visible, all in one press.
                hideAdjustSticker();
                return true;
            } else {
                if (_$_findCachedViewById(R.id.rlAdjustSticker).getVisibility() == View.VISIBLE) {
                    _$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.GONE);
                    return true;
                } else if (!this.saved) {
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
                    builder.context = this;
                    // The activity finishes only when the user confirms.
                    builder.listener = new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            FrameEditActivity.this.finish();
                        }
                    };
                    builder.buildDiscardDialog();
                    builder.show();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void setStickerPanelVisible(boolean z) {
        if (z) {
            // Any open panel is closed first; if the sticker panel itself is open, this runs the
            // hide branch below before it opens again.
            hideCurrentPanel();
            if (!this.stickersInitialized) {
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llFrameStickers)).initStickers();
                // Handler() uses the calling thread's looper, so the reset runs on the main thread
                // about 500 ms after the stickers are built.
                new Handler().postDelayed(new StickerResetRunnable(this), 500L);
                this.stickersInitialized = true;
            }
            // The panel slides up from one full height below its place over 200 ms, easing in and
            // out.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(200);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llFrameStickers)).startAnimation(translateAnimation);
            _$_findCachedViewById(R.id.llFrameStickers).setVisibility(View.VISIBLE);
            this.currentPanel = this.PANEL_STICKER;
            return;
        }
        ((StickerScrollLayout) _$_findCachedViewById(R.id.llFrameStickers)).closeStickerPanel();
        _$_findCachedViewById(R.id.llFrameStickers).setVisibility(View.GONE);
        // -1 means no panel; hideCurrentPanel then skips its work.
        this.currentPanel = -1;
    }

    public final void hideAdjustSticker() {
        if (this.textSettingShown) {
            setTextSettingVisible(false);
        }
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.rlAdjustSticker);
        if (relativeLayout.getVisibility() == View.VISIBLE) {
            _$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.GONE);
        }
    }

    public final void hideCurrentPanel() {
        int i = this.currentPanel;
        // A negative value means nothing is open, so the call does nothing. Example: PANEL_STICKER
        // (4) goes through setStickerPanelVisible(false), so closeStickerPanel also runs.
        if (i >= 0) {
            if (i == this.PANEL_FRAME_SELECT) {
                _$_findCachedViewById(R.id.fslFrameSelect).setVisibility(View.GONE);
            } else if (i == this.PANEL_FILTER) {
                _$_findCachedViewById(R.id.llFramePhotoFilter).setVisibility(View.GONE);
            } else if (i == this.PANEL_STICKER) {
                setStickerPanelVisible(false);
            } else if (i == this.PANEL_TEXT) {
                // Closing the text panel also tells the container it is hidden and brings the
                // header back.
                _$_findCachedViewById(R.id.dlFrameTextContainer).setVisibility(View.GONE);
                ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlFrameTextContainer)).onShow(false);
                _$_findCachedViewById(R.id.rlHeaderFrameEdit).setVisibility(View.VISIBLE);
            } else if (i == this.PANEL_BACKGROUND) {
                _$_findCachedViewById(R.id.fblFrameBackground).setVisibility(View.GONE);
            }
            // Reset after every branch, including a value that no branch matches.
            this.currentPanel = -1;
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Each id goes to findViewById once, and later calls return the stored view. A null result
        // is stored as well, but get then returns null, so the lookup is repeated on the next
        // call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
