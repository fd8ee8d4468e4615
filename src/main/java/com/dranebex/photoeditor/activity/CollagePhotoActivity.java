/*
 * Runs the photo collage editing screen. onCreate reads the chosen photo URIs and a freestyle flag
 * from the intent, builds the menus and listeners in initViews, and waits for the container's
 * first layout pass before building the collage on an io thread. Each footer button opens one
 * submenu through showFooterSubMenu, which keeps the open one in currentSubMenuIndex and wires
 * that panel's seek bars on first use. Filters, frames, backgrounds and saving are RxJava chains
 * that decode or process bitmaps on Schedulers.io() and update views on the main thread. Sticker,
 * frame and background unlocks each follow one rewarded-ad pattern, and canSaveWithoutVip decides
 * whether Save opens the VIP screen.
 */
package com.dranebex.photoeditor.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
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
import com.dranebex.photoeditor.module.collage.CollageView;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;
import com.dranebex.photoeditor.module.frame.FrameScrollLayout;
import com.dranebex.photoeditor.module.frame.PhotoFrameView;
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

import app.frame.BitmapFileLoader;
import app.photo.editor.activity.BackgroundListConsumer;
import app.photo.editor.activity.BackgroundListSource;
import app.frame.BaseActivity;
import app.photo.editor.activity.BgImagePathConsumer;
import app.photo.editor.activity.BlurListener;
import app.photo.editor.activity.BorderCornerListener;
import app.photo.editor.activity.BorderPaddingListener;
import app.frame.CollageFilterObservable;
import app.frame.CollageResultConsumer;
import app.photo.editor.activity.FramePathConsumer;
import app.frame.CollageBitmapLoader;
import app.photo.editor.activity.FrameResSource;
import app.photo.editor.activity.LayoutConsumer;
import app.photo.editor.activity.LayoutSource;
import app.photo.editor.activity.PhotoPathConsumer;
import app.photo.editor.activity.PhotoPathSource;
import app.photo.editor.activity.SaveConsumer;
import app.photo.editor.activity.SaveSource;
import app.photo.editor.activity.ShapeDeleteListener;
import app.photo.editor.activity.ShapeFilterSource;
import app.photo.editor.activity.ShapeReplaceConsumer;
import app.photo.editor.activity.SpaceListener;
import app.photo.editor.activity.StickerDeleteListener;
import app.photo.editor.activity.StickerOperationListener;
import app.sticker.BackgroundAdapter;
import app.sticker.IconAdapter;
import app.photo.editor.bean.BackgroundBean;
import app.photo.editor.bean.CollagePhotoBean;
import app.photo.editor.bean.FilterBean;
import app.photo.editor.bean.FrameBean;
import app.photo.editor.dialog.ConfirmDialog;
import app.photo.editor.dialog.UnlockAdDialog;
import app.photo.editor.helper.collage.CollageFactory;
import app.photo.editor.helper.collage.CollageIconItem;
import app.filter.preset.FilterFactory;
import app.filter.ui.FilterAdapter.OnFilterChangeListener;
import app.billing.ImageUtils;
import app.photo.editor.module.text.GradientData;
import app.photo.editor.module.text.TextData;
import app.util.file.FileUtils;
import app.photo.editor.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Ref;

/**
 * Handles clicks for the back arrow, the save label and the shape-filter close and confirm views,
 * all registered in initViews. Footer buttons go to footerItemClick and footerShapeMenuItemClick
 * instead.
 */
public final class CollagePhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single holder for the start helper, so callers write
     * CollagePhotoActivity.Companion.start(...).
     */
    public static final Companion Companion = new Companion();

    /**
     * Created lazily by _$_findCachedViewById and keyed by boxed view id, so each id costs at most
     * one successful findViewById.
     */
    public HashMap _$_findViewCache;

    /**
     * Every use checks this for null first. Until it is set, layout, filter, sticker, text and
     * shape actions skip their collage step and only change the surrounding views.
     */
    public CollageView collageView;
    /**
     * Starts as the display width in onCreate and is replaced by the container width on the first
     * layout pass. The ratio listener passes it to updateShapeListRatio.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * setupSingleImageLayout applies collage size 45 only while this is false.
     */
    public boolean collageSizeSet;
    public IconAdapter iconAdapter;
    /**
     * Guards the one-shot work in the container's layout listener. The listener is never removed,
     * so without this flag every relayout would rebuild the collage.
     */
    public boolean containerLaidOut;
    /**
     * Set as soon as the background list load is subscribed, so reopening the background menu
     * reuses the existing adapter data.
     */
    public boolean backgroundLoaded;
    public boolean blurListenerSet;
    /**
     * Set when the space seek bar gets its listener, so the listener is attached only once.
     */
    public boolean spaceListenerSet;
    /**
     * Set when the padding and corner seek bars get their listeners in the border branch of
     * showFooterSubMenu.
     */
    public boolean borderListenerSet;
    /**
     * The sticker being edited. addSticker takes it out of edit mode when a new sticker replaces
     * it, the opacity seek bar acts on it, and saving turns its edit mode off first.
     */
    public StickerView currentSticker;
    public BackgroundAdapter backgroundAdapter;

    /**
     * Request codes for the VIP screen. onActivityResult uses them to decide which unlock dialog
     * to dismiss and what to refresh.
     */
    public final int requestCodeVipCollage = 2020;
    public final int requestCodeVipSticker = 2024;
    public final int requestCodeVipFrame = 2025;
    public final int requestCodeVipBackground = 2026;

    /**
     * Stays 0, which matches index 0 in the getFooterButton and getFooterView tables:
     * btnCollageLayout and rvCollageIcon.
     */
    public int layoutMenuIndex;
    /**
     * FOOTER_* values index the same id tables as layoutMenuIndex. For example, FOOTER_FRAME 8
     * picks btnCollageFrame and footerFrame. Renumbering one value means reordering both arrays.
     */
    public final int FOOTER_STICKER = 1;
    public final int FOOTER_RATIO = 2;
    public final int FOOTER_BLUR = 3;
    public final int FOOTER_BACKGROUND = 4;
    public final int FOOTER_SPACE = 5;
    public final int FOOTER_FILTER = 6;
    public final int FOOTER_TEXT = 7;
    public final int FOOTER_FRAME = 8;
    public final int FOOTER_BORDER = 9;
    /**
     * Request codes for the gallery screen: a sticker image, a photo that replaces the selected
     * shape, and an extra photo for the collage.
     */
    public final int requestCodeSelectSticker = 201;
    public final int requestCodeReplaceShape = 202;
    public final int requestCodeAddImage = 203;

    /**
     * -1 means no footer submenu is open. showFooterSubMenu and hideFooterSubMenu both use it, and
     * the back key reads it to decide whether to close a submenu or leave.
     */
    public int currentSubMenuIndex = -1;

    /**
     * One entry per selected photo, in intent order. Its size selects the layout icon set and
     * scales the decode size in getShapeBitmap and loadCollage. The entries' locked flags feed
     * canSaveWithoutVip.
     */
    public ArrayList<CollagePhotoBean> collagePhotoBeans = new ArrayList<CollagePhotoBean>();

    /**
     * Read from the intent in onCreate before initViews. When true, the layout, space and border
     * buttons are hidden and no layout icon adapter is created.
     */
    public boolean freestyleMode;
    /**
     * Set by iconSelectListener from the chosen layout icon. It is one of the inputs that make
     * canSaveWithoutVip return true.
     */
    public boolean iconLocked;
    public boolean filterListenerSet;
    /**
     * When true, back finishes the screen without the discard prompt, both from the header arrow
     * and from the back key.
     */
    public boolean exitConfirmed;
    /**
     * True while the text settings panel is shown. The back key closes that panel before anything
     * else, and setTextEditMode keeps the footer hidden while it is set.
     */
    public boolean textSettingVisible;
    public boolean textEditing;

    /**
     * Radius passed to collageView.setBlurBitmap when only one image is shown.
     */
    public final int blurRadius = 14;
    public Bitmap backgroundBitmap;
    /**
     * True while the per-shape filter panel is open. Shape selection is turned off for that time
     * and turned back on in hideShapeFilter.
     */
    public boolean shapeFilterMode;
    public boolean shapeFilterListenerSet;

    /**
     * Sticker unlock state. The loading flag stops a second load while one is running, and the
     * pending flag means the user asked to watch an ad, so it should be shown once loading
     * finishes.
     */
    public UnlockAdDialog stickerUnlockDialog;
    public RewardedVideoAd stickerRewardAd;
    public boolean stickerAdLoading;
    public boolean stickerAdShowPending;

    /**
     * Frame unlock state, kept the same way as the sticker state above.
     */
    public UnlockAdDialog frameUnlockDialog;
    public RewardedVideoAd frameRewardAd;
    public boolean frameAdLoading;
    public boolean framePendingShow;

    /**
     * Background unlock state, kept the same way as the sticker state above.
     */
    public UnlockAdDialog backgroundUnlockDialog;
    public RewardedVideoAd backgroundRewardAd;
    public boolean backgroundAdLoading;
    public boolean backgroundShowPending;

    /**
     * Pixel budget passed to ImageUtils.getPerMaxDimen together with the photo count to get the
     * maximum decode size for each image.
     */
    public final float maxImageSize = 1500.0f;

    public IconAdapter.OnIndexChangedListener iconSelectListener = new IconAdapter.OnIndexChangedListener() {
        // Applies the chosen layout on the collage, records whether it needs VIP, and refreshes
        // the save badge so the lock state shows at once.
        @Override
        public void onIndexChanged(int index, CollageIconItem iconItem) {
            CollageView collageView = CollagePhotoActivity.this.collageView;
            if (collageView != null) {
                collageView.setCollageIndex(index);
            }
            // A VIP user never ends up with a locked layout, whatever the icon's flag says.
            if (!ImageUtils.isVip()) {
                CollagePhotoActivity.this.iconLocked = iconItem.locked;
            } else {
                CollagePhotoActivity.this.iconLocked = false;
            }
            CollagePhotoActivity.this.updateSaveVipBadge();
        }
    };

    public OnFilterChangeListener filterChangeListener = new OnFilterChangeListener() {
        // Applies a whole-collage filter. It shows the progress bar, sets up the strength panel,
        // and filters every photo again starting from its source URI, so filters never stack.
        @Override
        public void onChange(int index, final FilterBean filterBean) {
            ((FilterScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFilter)).changeSelectIndex(index);
            ProgressBar pbCollage = (ProgressBar) CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage);
            pbCollage.setVisibility(View.VISIBLE);
            // The strength panel appears only for filters that have a progress value, except types
            // 102 and 208. Every other filter hides it.
            if (filterBean.hasProgress && filterBean.type != 102 && filterBean.type != 208) {
                CollagePhotoActivity.this._$_findCachedViewById(R.id.llFilterAdjust).setVisibility(View.VISIBLE);
                ((AppCompatSeekBar) CollagePhotoActivity.this._$_findCachedViewById(R.id.sbFilterAdjust)).setProgress(filterBean.progress);
                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(filterBean.progress));
            } else {
                CollagePhotoActivity.this._$_findCachedViewById(R.id.llFilterAdjust).setVisibility(View.GONE);
            }
            Observable.create(new ObservableOnSubscribe<Bitmap[]>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap[]> emitter) {
                    Bitmap[] bitmapArr = CollagePhotoActivity.this.loadCollage();
                    // Sized to the number of decoded photos, but only the first min(view bitmap
                    // count, decoded count) slots are filtered. For example, 3 decoded and 2 in
                    // the view gives a 3-slot array whose last slot is null.
                    Bitmap[] bitmapArr3 = new Bitmap[bitmapArr.length];
                    CollageView collageView = CollagePhotoActivity.this.collageView;
                    Bitmap[] currentBitmaps;
                    int length;
                    // With no collage view, or no bitmaps yet, the length is 0 and an array of
                    // nulls is emitted.
                    if (collageView != null && (currentBitmaps = collageView.getBitmaps()) != null) {
                        length = currentBitmaps.length;
                    } else {
                        length = 0;
                    }
                    for (int i6 = 0; i6 < length && i6 < bitmapArr.length; i6++) {
                        bitmapArr3[i6] = FilterFactory.changeFilter(bitmapArr[i6], filterBean);
                    }
                    emitter.onNext(bitmapArr3);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap[]>() {
                @Override
                public void accept(Bitmap[] it) {
                    CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                    if (it != null) {
                        CollageView collageView = CollagePhotoActivity.this.collageView;
                        if (collageView != null) {
                            collageView.updateFilterShape(it);
                        }
                        // A single-photo result also switches to the single-image layout, which
                        // hides the shape actions that need more than one photo.
                        if (it.length == 1) {
                            CollagePhotoActivity.this.setupSingleImageLayout();
                        }
                        // These bitmaps are recycled right after updateFilterShape returns. Any
                        // code that reads them later would see recycled bitmaps.
                        for (Bitmap bitmap : it) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                        // Every photo takes the filter's VIP flag. One VIP filter therefore marks
                        // all photos locked, and a free filter unlocks them all.
                        for (CollagePhotoBean collagePhotoBean : CollagePhotoActivity.this.collagePhotoBeans) {
                            collagePhotoBean.locked = filterBean.vip;
                        }
                        CollagePhotoActivity.this.updateSaveVipBadge();
                    }
                }
            });
        }
    };

    public OnFilterChangeListener shapeFilterChangeListener = new OnFilterChangeListener() {
        // Applies a filter to the selected shape only. It decodes that one photo from its URI on
        // the io thread and swaps it into the view.
        @Override
        public void onChange(int i, final FilterBean filterBean) {
            ((FilterScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerShapeFilter)).changeSelectIndex(i);
            ProgressBar pbCollage = (ProgressBar) CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage);
            pbCollage.setVisibility(View.VISIBLE);
            if (filterBean.hasProgress && filterBean.type != 102 && filterBean.type != 208) {
                CollagePhotoActivity.this._$_findCachedViewById(R.id.llShapeFilterAdjust).setVisibility(View.VISIBLE);
                ((AppCompatSeekBar) CollagePhotoActivity.this._$_findCachedViewById(R.id.sbShapeFilterAdjust)).setProgress(filterBean.progress);
                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvShapeFilterProgress)).setText(String.valueOf(filterBean.progress));
            } else {
                CollagePhotoActivity.this._$_findCachedViewById(R.id.llShapeFilterAdjust).setVisibility(View.GONE);
            }
            Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) {
                    // When there is no collage view, nothing is emitted, so the accept step does
                    // not run and the progress bar is not hidden here.
                    CollageView collageView = CollagePhotoActivity.this.collageView;
                    if (collageView != null) {
                        int shapeIndex = collageView.getShapeIndex();
                        // getShapeBitmap decodes the selected photo at the per-image size. That
                        // bitmap then goes through FilterFactory.changeFilter.
                        Bitmap bitmap = FilterFactory.changeFilter(CollagePhotoActivity.this.getShapeBitmap(shapeIndex), filterBean);
                        emitter.onNext(bitmap);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap it) {
                    CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                    if (it != null) {
                        CollageView collageView = CollagePhotoActivity.this.collageView;
                        if (collageView != null) {
                            collageView.replaceShapeBitmap(it);
                        }
                        CollageView collageView2 = CollagePhotoActivity.this.collageView;
                        if (collageView2 != null) {
                            int shapeIndex = collageView2.getShapeIndex();
                            // The selected shape index must be within collagePhotoBeans, otherwise
                            // get throws. Only that photo's lock flag follows the filter's VIP
                            // flag.
                            CollagePhotoBean collagePhotoBean = collagePhotoBeans.get(shapeIndex);
                            collagePhotoBean.locked = filterBean.vip;
                            CollagePhotoActivity.this.updateSaveVipBadge();
                        }
                    }
                }
            });
        }
    };

    public FrameScrollLayout.OnFrameChangeListener frameChangeListener = new FrameScrollLayout.OnFrameChangeListener() {
        // Applies the chosen frame and sets whether the unlock button is shown. A null bean is
        // ignored without any change.
        @Override
        public void onChanged(FrameBean frameBean) {
            if (frameBean == null) {
                return;
            }
            // Type 0 is a built-in resource frame. index -1 means no frame: the frame view is
            // cleared with the current drawing rect and hidden, and the collage frame is removed.
            // Built-in frames never show the unlock button.
            if (frameBean.type == 0) {
                int i = frameBean.index;
                if (i == -1) {
                    CollageView collageView = CollagePhotoActivity.this.collageView;
                    ((PhotoFrameView) CollagePhotoActivity.this._$_findCachedViewById(R.id.fvCollageFrame)).setFrame(null, collageView != null ? collageView.getDrawingAreaRect() : null);
                    CollagePhotoActivity.this._$_findCachedViewById(R.id.fvCollageFrame).setVisibility(View.GONE);
                    CollageView collageView2 = CollagePhotoActivity.this.collageView;
                    if (collageView2 != null) {
                        collageView2.setFrame(null);
                    }
                } else {
                    CollagePhotoActivity.this.changeFrameBitmapRes(i);
                }
                ((FrameScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFrame)).showUnlock(false);
            } else {
                // Other frame types load from a file path. The unlock button shows only when the
                // frame is VIP, the user is not VIP, and the frame's file name has not been
                // unlocked.
                CollagePhotoActivity.this.changeFrameBitmapPath(frameBean);
                String fileName = FileUtils.INSTANCE.getFileName(frameBean.path);
                if (frameBean.vip && !ImageUtils.isVip() && !ImageUtils.isFrameUnlocked(fileName)) {
                    ((FrameScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFrame)).showUnlock(true);
                } else {
                    ((FrameScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFrame)).showUnlock(false);
                }
            }
            // A frame change can change the lock state, so the save badge is refreshed for every
            // non-null bean.
            CollagePhotoActivity.this.updateSaveVipBadge();
        }

        @Override
        public void onUnlockClick(final FrameBean frameBean) {
            CollagePhotoActivity.this.loadFrameAd();
            // Dialog title: the watch-ad text followed by the free-for-a-day text in parentheses.
            String str = CollagePhotoActivity.this.getString(R.string.watchAdUnlock) + "(" + CollagePhotoActivity.this.getString(R.string.freeInOneDay) + ")";
            CollagePhotoActivity collagePhotoActivity = CollagePhotoActivity.this;
            collagePhotoActivity.frameUnlockDialog = new UnlockAdDialog(collagePhotoActivity, str, frameBean != null ? frameBean.path : null, CollagePhotoActivity.this.getString(R.string.unlockAdLoading), CollagePhotoActivity.this.getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
                @Override
                public void onRequestLoadAds() {
                    ((FrameScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFrame)).setCurrentUnlockPath(frameBean != null ? frameBean.path : null);
                    CollagePhotoActivity.this.framePendingShow = true;
                    RewardedVideoAd rewardAd = CollagePhotoActivity.this.frameRewardAd;
                    if (rewardAd != null && rewardAd.isLoaded()) {
                        RewardedVideoAd rewardAd2 = CollagePhotoActivity.this.frameRewardAd;
                        if (rewardAd2 != null) {
                            rewardAd2.show();
                        }
                        CollagePhotoActivity.this.framePendingShow = false;
                    } else if (!CollagePhotoActivity.this.frameAdLoading) {
                        CollagePhotoActivity.this.loadFrameAd();
                    }
                }

                @Override
                public void onVipClick() {
                    String str = FileUtils.INSTANCE.getFileName(frameBean != null ? frameBean.path : null);
                    CollagePhotoActivity collagePhotoActivity = CollagePhotoActivity.this;
                    BillingVipActivity.start(collagePhotoActivity, collagePhotoActivity.requestCodeVipFrame, "Collage_Frame_" + str);
                }
            });
            Dialog dialog = CollagePhotoActivity.this.frameUnlockDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    };

    public RewardedVideoAdListener stickerRewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((StickerScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.llStickers)).unlockVipSticker();
            Dialog dialog = CollagePhotoActivity.this.stickerUnlockDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                RewardedVideoAd rewardAd = CollagePhotoActivity.this.stickerRewardAd;
                if (rewardAd != null) {
                    rewardAd.destroy(CollagePhotoActivity.this);
                }
            } catch (Exception e) {
                // A failed destroy is ignored; the ad is dropped either way.
            } finally {
                CollagePhotoActivity.this.stickerRewardAd = null;
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            Dialog dialog = CollagePhotoActivity.this.stickerUnlockDialog;
            if (dialog != null && dialog.isShowing()) {
                UnlockAdDialog g = CollagePhotoActivity.this.stickerUnlockDialog;
                if (g != null) {
                    g.showRetry();
                }
            }
            CollagePhotoActivity.this.stickerAdLoading = false;
            Dialog dialog2 = CollagePhotoActivity.this.stickerUnlockDialog;
            if (dialog2 != null && dialog2.isShowing()) {
                UnlockAdDialog g2 = CollagePhotoActivity.this.stickerUnlockDialog;
                if (g2 != null) {
                    g2.showRetry();
                }
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Dialog dialog = CollagePhotoActivity.this.stickerUnlockDialog;
            if (dialog != null && dialog.isShowing() && CollagePhotoActivity.this.stickerAdShowPending) {
                RewardedVideoAd rewardAd = CollagePhotoActivity.this.stickerRewardAd;
                if (rewardAd != null) {
                    rewardAd.show();
                }
                CollagePhotoActivity.this.stickerAdShowPending = false;
            }
            CollagePhotoActivity.this.stickerAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Dialog dialog = CollagePhotoActivity.this.stickerUnlockDialog;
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

    public RewardedVideoAdListener frameRewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            ((FrameScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFrame)).unlockCurrentFrame();
            Dialog dialog = CollagePhotoActivity.this.frameUnlockDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            CollagePhotoActivity.this.updateSaveVipBadge();
            try {
                RewardedVideoAd rewardAd = CollagePhotoActivity.this.frameRewardAd;
                if (rewardAd != null) {
                    rewardAd.destroy(CollagePhotoActivity.this);
                }
            } catch (Exception e) {
                // A failed destroy is ignored; the ad is dropped either way.
            } finally {
                CollagePhotoActivity.this.frameRewardAd = null;
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            CollagePhotoActivity.this.frameAdLoading = false;
            Dialog dialog = CollagePhotoActivity.this.frameUnlockDialog;
            if (dialog != null && dialog.isShowing()) {
                UnlockAdDialog g = CollagePhotoActivity.this.frameUnlockDialog;
                if (g != null) {
                    g.showRetry();
                }
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Dialog dialog = CollagePhotoActivity.this.frameUnlockDialog;
            if (dialog != null && dialog.isShowing() && CollagePhotoActivity.this.framePendingShow) {
                RewardedVideoAd rewardAd = CollagePhotoActivity.this.frameRewardAd;
                if (rewardAd != null) {
                    rewardAd.show();
                }
                CollagePhotoActivity.this.framePendingShow = false;
            }
            CollagePhotoActivity.this.frameAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Dialog dialog = CollagePhotoActivity.this.frameUnlockDialog;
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

    public RewardedVideoAdListener backgroundRewardListener = new RewardedVideoAdListener() {
        // Unlocks the selected background and records the unlock time for its name. It then closes
        // the dialog, hides the unlock banner, refreshes the badge and drops the used ad.
        @Override
        public void onRewarded(RewardItem rewardItem) {
            BackgroundAdapter adapter = CollagePhotoActivity.this.backgroundAdapter;
            if (adapter != null) {
                // Clearing needsAd first stops canSaveWithoutVip from counting this
                // background as locked.
                adapter.needsAd = false;
                // Mark the selected background as unlocked in both lists.
                int position = 0;
                // Finds the first visible item whose category matches the pending name, marks it
                // unlocked and redraws that row while the adapter is attached. The position counts
                // items within this list.
                for (BackgroundBean bean : adapter.visibleItems) {
                    if (bean.categoryName != null && adapter.pendingName != null && bean.categoryName.equals(adapter.pendingName)) {
                        ImageUtils.setUnlockBg(System.currentTimeMillis(), adapter.pendingName);
                        bean.unlockedFlag = true;
                        if (adapter.attached) {
                            adapter.notifyItemChanged(position);
                        }
                        break;
                    }
                    position++;
                }
                int position2 = 0;
                // Repeats the match over the full list. position2 is an index into allItems and is
                // passed to notifyItemChanged in the same way.
                for (BackgroundBean bean : adapter.allItems) {
                    if (bean.categoryName != null && adapter.pendingName != null && bean.categoryName.equals(adapter.pendingName)) {
                        ImageUtils.setUnlockBg(System.currentTimeMillis(), adapter.pendingName);
                        bean.unlockedFlag = true;
                        if (adapter.attached) {
                            adapter.notifyItemChanged(position2);
                        }
                        break;
                    }
                    position2++;
                }
            }
            Dialog dialog = CollagePhotoActivity.this.backgroundUnlockDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Hides the banner that offers the ad unlock, since the current background no longer
            // needs it.
            CollagePhotoActivity.this._$_findCachedViewById(R.id.rlAdsUnlockBackground).setVisibility(View.GONE);
            CollagePhotoActivity.this.updateSaveVipBadge();
            try {
                RewardedVideoAd rewardAd = CollagePhotoActivity.this.backgroundRewardAd;
                if (rewardAd != null) {
                    rewardAd.destroy(CollagePhotoActivity.this);
                }
            } catch (Exception e) {
                // A failed destroy is ignored; the ad is dropped either way.
            } finally {
                CollagePhotoActivity.this.backgroundRewardAd = null;
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            CollagePhotoActivity.this.backgroundAdLoading = false;
            Dialog dialog = CollagePhotoActivity.this.backgroundUnlockDialog;
            if (dialog != null && dialog.isShowing()) {
                UnlockAdDialog g = CollagePhotoActivity.this.backgroundUnlockDialog;
                if (g != null) {
                    g.showRetry();
                }
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Dialog dialog = CollagePhotoActivity.this.backgroundUnlockDialog;
            if (dialog != null && dialog.isShowing() && CollagePhotoActivity.this.backgroundShowPending) {
                RewardedVideoAd rewardAd = CollagePhotoActivity.this.backgroundRewardAd;
                if (rewardAd != null) {
                    rewardAd.show();
                }
                CollagePhotoActivity.this.backgroundShowPending = false;
            }
            CollagePhotoActivity.this.backgroundAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Dialog dialog = CollagePhotoActivity.this.backgroundUnlockDialog;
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

    /**
     * Creates a sticker sized to the collage container, or 0 by 0 without a collage view, and lays
     * it over the whole container. It registers it with the collage and makes it the only sticker
     * in edit mode.
     */
    public final void addSticker(Bitmap bitmap) {
        // The holder lets StickerOperationListener reach the same sticker reference that is being
        // built here.
        Ref.ObjectRef<StickerView> stickerRef = new Ref.ObjectRef<StickerView>();
        stickerRef.element = new StickerView(this, collageView != null ? collageView.getContainerWidth() : 0, collageView != null ? collageView.getContainerHeight() : 0);
        stickerRef.element.setBitmap(bitmap);
        stickerRef.element.setOperationListener(new StickerOperationListener(this, stickerRef));
        // The sticker layer covers the whole container.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) _$_findCachedViewById(R.id.rlCollageContainer)).addView(stickerRef.element, rlp);
        if (collageView != null) {
            collageView.addStickerView(stickerRef.element);
        }
        // Takes the previous sticker out of edit mode before the new one becomes current, so only
        // one sticker shows edit handles.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerRef.element;
        if (currentSticker != null) {
            currentSticker.setInEdit(true);
        }
    }

    /**
     * Decodes the background image file on the io thread, and BgImagePathConsumer applies it on
     * the main thread.
     */
    public final void changeBgImagePath(String path) {
        Observable.create(new BitmapFileLoader<>(path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BgImagePathConsumer(this));
    }

    /**
     * Loads a path-based frame bitmap off the main thread. A bean with a null path starts nothing.
     */
    public final void changeFrameBitmapPath(FrameBean frameBean) {
        Ref.ObjectRef<String> pathRef = new Ref.ObjectRef<String>();
        pathRef.element = frameBean.path;
        if (pathRef.element != null) {
            Observable.create(new CollageBitmapLoader<>(this, frameBean, pathRef)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FramePathConsumer(this));
        }
    }

    /**
     * Loads a built-in frame by its resource index, and passes the result to the same consumer as
     * path-based frames.
     */
    public final void changeFrameBitmapRes(int resId) {
        Observable.create(new FrameResSource<>(this, resId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FramePathConsumer(this));
    }

    /**
     * Decodes one photo from its URI at the per-image maximum size. It returns null for an empty
     * list; the index must be valid, otherwise get throws.
     */
    public final Bitmap getShapeBitmap(int index) {
        ArrayList<CollagePhotoBean> list = collagePhotoBeans;
        Bitmap bitmapFromUri;
        if (list != null && list.size() != 0) {
            // The per-image size is derived from the photo count and maxImageSize, so collages
            // with more photos decode each image smaller.
            int perMaxDimen = ImageUtils.getPerMaxDimen(collagePhotoBeans.size(), maxImageSize);
            CollagePhotoBean collagePhotoBean = collagePhotoBeans.get(index);
            bitmapFromUri = ImageUtils.getBitmapFromUri(collagePhotoBean.uri, perMaxDimen);
        } else {
            bitmapFromUri = null;
        }
        return bitmapFromUri;
    }

    /**
     * Decodes every selected photo on the calling thread, which the callers here put on io. An
     * empty list is logged and gives an empty array.
     */
    public final Bitmap[] loadCollage() {
        ArrayList<CollagePhotoBean> list = collagePhotoBeans;
        Bitmap[] bitmapArr;
        if (list != null && list.size() != 0) {
            int perMaxDimen = ImageUtils.getPerMaxDimen(collagePhotoBeans.size(), maxImageSize);
            int size = collagePhotoBeans.size();
            Bitmap[] bitmapArr2 = new Bitmap[size];
            int failedCount = 0;
            for (int i = 0; i < size; i++) {
                CollagePhotoBean collagePhotoBean = collagePhotoBeans.get(i);
                Uri uri = collagePhotoBean.uri;
                // A null URI is logged to Flurry as an event and its slot stays null.
                if (uri == null) {
                    Map<String, String> map = Collections.singletonMap("uri -> null", "select photo");
                    FlurryAgent.logEvent("collage", map);
                } else {
                    Bitmap bitmapFromUri = ImageUtils.getBitmapFromUri(uri, perMaxDimen);
                    if (bitmapFromUri == null) {
                        failedCount++;
                    } else {
                        bitmapArr2[i] = bitmapFromUri;
                    }
                }
            }
            // When decodes fail, the array is compacted, so later positions move down. For
            // example, with 4 photos where photo 1 fails, the result holds photos 0, 2 and 3 at
            // indices 0 to 2, and no longer lines up with collagePhotoBeans.
            if (failedCount > 0) {
                // Drop the photos that could not be decoded.
                bitmapArr = new Bitmap[size - failedCount];
                int i3 = 0;
                for (int i4 = 0; i4 < size; i4++) {
                    if (bitmapArr2[i4] != null) {
                        bitmapArr[i3] = bitmapArr2[i4];
                        i3++;
                    }
                }
            } else {
                bitmapArr = bitmapArr2;
            }
        } else {
            Map<String, String> map = Collections.singletonMap("no select photo", "select photo");
            FlurryAgent.logEvent("collage", map);
            bitmapArr = new Bitmap[0];
        }
        return bitmapArr;
    }

    /**
     * Asks for confirmation before deleting the sticker at the given path. StickerDeleteListener
     * carries out the deletion.
     */
    public final void showDeleteStickerDialog(String path) {
        ConfirmDialog.Builder confirmDialogBuilder = new ConfirmDialog.Builder();
        confirmDialogBuilder.context = this;
        confirmDialogBuilder.listener = new StickerDeleteListener(this, path);
        confirmDialogBuilder.buildDeleteDialog();
        confirmDialogBuilder.show();
    }

    /**
     * Opens footer submenu i, or closes it when it is already open. It resets the previous button,
     * plays the slide-in when asked, marks the new button selected, prepares that panel, and
     * records i as the open menu.
     */
    public final void showFooterSubMenu(int i, boolean animate) {
        if (currentSubMenuIndex == i) {
            hideFooterSubMenu();
            return;
        }
        float width = ImageUtils.getScreenWidth();
        int i2 = currentSubMenuIndex;
        if (i2 > -1) {
            // setCompoundDrawableTintList needs API 23. Below that, button tints and colors are
            // left unchanged, and only the panel visibility switches.
            if (Build.VERSION.SDK_INT >= 23) {
                getFooterButton(i2).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.white)));
                getFooterButton(currentSubMenuIndex).setTextColor(ViewUtils.getColor(R.color.white));
            }
            getFooterView(currentSubMenuIndex).setVisibility(View.GONE);
        }
        ObjectAnimator objectAnimator = null;
        if (animate) {
            // The default animation slides the panel in from one screen width to the left over 500
            // ms. The sticker branch replaces it.
            objectAnimator = ObjectAnimator.ofFloat(getFooterView(i), "translationX", -width, 0.0f);
            objectAnimator.setDuration(500);
        }
        if (i == layoutMenuIndex) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageLayout)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageLayout)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
        } else if (i == FOOTER_STICKER) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageSticker)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageSticker)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            ((StickerScrollLayout) _$_findCachedViewById(R.id.llStickers)).initStickers();
            // The sticker panel slides up from 120 dp below its final position over 300 ms
            // instead.
            float dpToPx = ImageUtils.dpToPx(120);
            if (animate) {
                objectAnimator = ObjectAnimator.ofFloat(getFooterView(i), "translationY", dpToPx, 0.0f);
                objectAnimator.setDuration(300);
            }
        } else if (i == FOOTER_BLUR) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageBlur)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageBlur)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            // Attaches the blur listener whenever blurListenerSet is false.
            if (!blurListenerSet) {
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbBlur)).setOnSeekBarChangeListener(new BlurListener(this));
            }
        } else if (i == FOOTER_BACKGROUND) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageBackground)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageBackground)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            // The background list is fetched once and placed in a horizontal RecyclerView. Setting
            // the flag right away keeps a quick second tap from starting a second fetch.
            if (!backgroundLoaded) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((RecyclerView) _$_findCachedViewById(R.id.rvBackground)).setLayoutManager(linearLayoutManager);
                Observable.create(new BackgroundListSource<>(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BackgroundListConsumer(this));
                backgroundLoaded = true;
            }
        } else if (i == FOOTER_SPACE) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageSpace)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageSpace)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            if (!spaceListenerSet) {
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbSpace)).setOnSeekBarChangeListener(new SpaceListener(this));
                spaceListenerSet = true;
            }
        } else if (i == FOOTER_RATIO) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageRatio)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageRatio)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
        } else if (i == FOOTER_TEXT) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageText)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageText)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
        } else if (i == FOOTER_FILTER) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageFilter)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageFilter)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            ((FilterScrollLayout) _$_findCachedViewById(R.id.footerFilter)).initFilters(filterChangeListener);
            // The strength seek bar gets its listener once. It applies the current filter only
            // when the user lets go, not on every progress step.
            if (!filterListenerSet) {
                filterListenerSet = true;
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbFilterAdjust)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) CollagePhotoActivity.this._$_findCachedViewById(R.id.sbFilterAdjust);
                        int progress = appCompatSeekBar.getProgress();
                        CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.VISIBLE);
                        Ref.FloatRef strength = new Ref.FloatRef();
                        strength.element = 0.0f;
                        FilterScrollLayout filterScrollLayout = (FilterScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerFilter);
                        FilterBean currentFilterBean = filterScrollLayout.getCurrentFilterBean();
                        // With no filter selected there is nothing to apply, so the progress bar
                        // is hidden and nothing else happens.
                        if (currentFilterBean == null) {
                            CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                            return;
                        }
                        // Progress p runs 0 to 100 and maps to strength. Type 102 gives 1 -
                        // p/100, so p 30 gives 0.7. Types 205 and 206 are centred on 50: p 75
                        // gives 0.5 with label 50, and p 20 gives -0.6 with label -60. Type 304
                        // gives p/100. Types 207 and 208 give 4p/100, so p 25 gives 1.0. Any other
                        // type keeps strength at 0 and leaves the label as it was.
                        int i = currentFilterBean.type;
                        if (i == 102) {
                            ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
                            strength.element = 1.0f - (((float) progress) / 100.0f);
                        } else if (i != 205) {
                            if (i == 304) {
                                strength.element = ((float) progress) / 100.0f;
                                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
                            } else if (i == 206) {
                                if (progress > 50) {
                                    strength.element = (((float) progress) - 50.0f) / 50.0f;
                                    ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf((progress - 50) * 2));
                                } else {
                                    strength.element = (-(50.0f - ((float) progress))) / 50.0f;
                                    ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(-((50 - progress) * 2)));
                                }
                            } else if (i == 207) {
                                strength.element = (((float) progress) / 100.0f) * 4.0f;
                                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
                            } else if (i == 208) {
                                strength.element = (((float) progress) / 100.0f) * 4.0f;
                                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(progress));
                            }
                        } else if (progress > 50) {
                            strength.element = (((float) progress) - 50.0f) / 50.0f;
                            ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf((progress - 50) * 2));
                        } else {
                            strength.element = (-(50.0f - ((float) progress))) / 50.0f;
                            ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvFilterProgress)).setText(String.valueOf(-((50 - progress) * 2)));
                        }
                        // The strength is computed here on the main thread, before the io work reads it
                        // through the holder.
                        Observable.create(new CollageFilterObservable<>(CollagePhotoActivity.this, strength)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CollageResultConsumer(CollagePhotoActivity.this));
                    }
                });
            }
        } else if (i == FOOTER_FRAME) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageFrame)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageFrame)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            ((FrameScrollLayout) _$_findCachedViewById(R.id.footerFrame)).initFrames(frameChangeListener);
        } else if (i == FOOTER_BORDER) {
            if (Build.VERSION.SDK_INT >= 23) {
                ((Button) _$_findCachedViewById(R.id.btnCollageBorder)).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.collageFooterSelected)));
                ((Button) _$_findCachedViewById(R.id.btnCollageBorder)).setTextColor(ViewUtils.getColor(R.color.collageFooterSelected));
            }
            // Both border seek bars are wired together the first time this branch runs.
            if (!borderListenerSet) {
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbBorderPadding)).setOnSeekBarChangeListener(new BorderPaddingListener(this));
                ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbBorderCorner)).setOnSeekBarChangeListener(new BorderCornerListener(this));
                borderListenerSet = true;
            }
        }
        // The animator is started before the panel becomes visible in the same call, so the first
        // frame already uses the start offset.
        if (animate && objectAnimator != null) {
            objectAnimator.start();
        }
        getFooterView(i).setVisibility(View.VISIBLE);
        // The submenu container is shown whichever branch ran, and the index is stored last so the
        // next call can toggle or reset this menu.
        _$_findCachedViewById(R.id.llFooterSubMenus).setVisibility(View.VISIBLE);
        currentSubMenuIndex = i;
    }

    /**
     * Closes the open submenu: it hides the container, resets the button tint and color on API 23
     * and up, closes the sticker panel when that was open, and sets the index back to -1.
     */
    public final void hideFooterSubMenu() {
        _$_findCachedViewById(R.id.llFooterSubMenus).setVisibility(View.GONE);
        int i = currentSubMenuIndex;
        if (i > -1) {
            if (Build.VERSION.SDK_INT >= 23) {
                getFooterButton(i).setCompoundDrawableTintList(ColorStateList.valueOf(ViewUtils.getColor(R.color.white)));
                getFooterButton(currentSubMenuIndex).setTextColor(ViewUtils.getColor(R.color.white));
            }
            if (currentSubMenuIndex == FOOTER_STICKER) {
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llStickers)).closeStickerPanel();
            }
            getFooterView(currentSubMenuIndex).setVisibility(View.GONE);
            currentSubMenuIndex = -1;
        }
    }

    /**
     * Wires the header, footer, sticker, ratio, text, opacity and background-unlock views.
     * onCreate calls it after setContentView and after collagePhotoBeans and freestyleMode are
     * filled.
     */
    public final void initViews() {
        ((ImageView) findViewById(R.id.ivCollageBack)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlCloseShapeFilter)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlConfirmShapeFilter)).setOnClickListener(this);
        // Freestyle mode hides the layout, space and border buttons and leaves iconAdapter null.
        if (freestyleMode) {
            _$_findCachedViewById(R.id.btnCollageLayout).setVisibility(View.GONE);
            _$_findCachedViewById(R.id.btnCollageSpace).setVisibility(View.GONE);
            _$_findCachedViewById(R.id.btnCollageBorder).setVisibility(View.GONE);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((RecyclerView) _$_findCachedViewById(R.id.rvCollageIcon)).setLayoutManager(linearLayoutManager);
            // The icon set is chosen by photo count minus one, so 1 photo uses row 0. At least one
            // photo is required, because an empty list gives index -1 and throws.
            CollageIconItem[] collageIconItemArr = CollageFactory.collageIcons[collagePhotoBeans.size() - 1];
            iconAdapter = new IconAdapter(this, collageIconItemArr, ViewUtils.getColor(R.color.iconCollageDefault), ViewUtils.getColor(R.color.iconCollageSelected), false, iconSelectListener);
            ((RecyclerView) _$_findCachedViewById(R.id.rvCollageIcon)).setAdapter(iconAdapter);
        }
        ((TextView) _$_findCachedViewById(R.id.tvSave)).setOnClickListener(this);
        ((StickerScrollLayout) _$_findCachedViewById(R.id.llStickers)).setListener(new StickerScrollLayout.StickerListener() {
            // Adding a sticker places it on the collage. Deleting asks first. Picking a photo
            // opens the gallery for a sticker image and closes the submenu.
            @Override
            public void onAddSticker(Bitmap bitmap) {
                CollagePhotoActivity.this.addSticker(bitmap);
            }

            @Override
            public void onDeleteSticker(String str) {
                CollagePhotoActivity.this.showDeleteStickerDialog(str);
            }

            @Override
            public void onSelectPhoto() {
                GallerySelectActivity.Companion.start(CollagePhotoActivity.this, 1007, CollagePhotoActivity.this.requestCodeSelectSticker);
                CollagePhotoActivity.this.hideFooterSubMenu();
            }

            @Override
            public void onVipUnlockClick(final int position, final String iconPath) {
                CollagePhotoActivity.this.loadStickerAd();
                String str = CollagePhotoActivity.this.getString(R.string.watchAdUnlock) + "(" + CollagePhotoActivity.this.getString(R.string.freeInOneDay) + ")";
                CollagePhotoActivity collagePhotoActivity = CollagePhotoActivity.this;
                collagePhotoActivity.stickerUnlockDialog = new UnlockAdDialog(collagePhotoActivity, str, iconPath, collagePhotoActivity.getString(R.string.unlockAdLoading), CollagePhotoActivity.this.getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
                    @Override
                    public void onVipClick() {
                        // The purchase source tag uses the sticker's parent folder name. If that
                        // lookup throws, the position is used, giving for example
                        // Collage_Sticker_3.
                        String str = String.valueOf(position);
                        try {
                            str = FileUtils.INSTANCE.getFileParentDirName(iconPath);
                        } catch (Exception e) {
                            // Keep the position as the name.
                        }
                        CollagePhotoActivity collagePhotoActivity = CollagePhotoActivity.this;
                        BillingVipActivity.start(collagePhotoActivity, collagePhotoActivity.requestCodeVipSticker, "Collage_Sticker_" + str);
                    }

                    @Override
                    public void onRequestLoadAds() {
                        ((StickerScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.llStickers)).setCurrentUnlockIndex(position);
                        CollagePhotoActivity.this.stickerAdShowPending = true;
                        RewardedVideoAd e = CollagePhotoActivity.this.stickerRewardAd;
                        if (e != null && e.isLoaded()) {
                            RewardedVideoAd b = CollagePhotoActivity.this.stickerRewardAd;
                            if (b != null) {
                                b.show();
                            }
                            CollagePhotoActivity.this.stickerAdShowPending = false;
                        } else if (!CollagePhotoActivity.this.stickerAdLoading) {
                            CollagePhotoActivity.this.loadStickerAd();
                        }
                    }
                });
                Dialog stickerDialog = CollagePhotoActivity.this.stickerUnlockDialog;
                if (stickerDialog != null) {
                    stickerDialog.show();
                }
            }
        });
        ((RatioScrollLayout) _$_findCachedViewById(R.id.hsvRatio)).setOnRatioChangeListener(new RatioScrollLayout.RatioChangeListener() {
            // Applies the new x and y ratio, resizes the shapes to the container width, and moves
            // the frame to the new drawing area.
            @Override
            public void onChange(float x, float y) {
                CollageView collageView = CollagePhotoActivity.this.collageView;
                if (collageView != null) {
                    collageView.setMulXY(x, y);
                }
                CollageView collageView2 = CollagePhotoActivity.this.collageView;
                if (collageView2 != null) {
                    collageView2.updateShapeListRatio(CollagePhotoActivity.this.screenWidth);
                }
                PhotoFrameView photoFrameView = (PhotoFrameView) CollagePhotoActivity.this._$_findCachedViewById(R.id.fvCollageFrame);
                // The frame rect follows the new drawing area only while the
                // frame view is visible.
                if (photoFrameView.getVisibility() == View.VISIBLE) {
                    CollageView collageView3 = CollagePhotoActivity.this.collageView;
                    ((PhotoFrameView) CollagePhotoActivity.this._$_findCachedViewById(R.id.fvCollageFrame)).updateFrameRect(collageView3 != null ? collageView3.getDrawingAreaRect() : null);
                }
            }
        });
        ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditTextContainer)).init(this, new DrawEditTextLayout.EditTextListener() {
            // Leaving the text editor restores the normal layout, but only when edit mode is
            // actually on.
            @Override
            public void onHidden() {
                if (CollagePhotoActivity.this.textEditing) {
                    CollagePhotoActivity.this.setTextEditMode(false);
                }
            }

            @Override
            public void onAddTextData(final TextData textData) {
                final DrawTextView drawTextView = new DrawTextView(CollagePhotoActivity.this, textData);
                drawTextView.setOnDrawTextChangeListener(new DrawTextView.OnDrawTextChangeListener() {
                    @Override
                    public void onDelete(DrawTextView drawTextView) {
                        if (drawTextView != null) {
                            if (CollagePhotoActivity.this.collageView != null) {
                                CollagePhotoActivity.this.collageView.removeText(textData, drawTextView);
                            }
                            ((RelativeLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.rlCollageContainer)).removeView(drawTextView);
                        }
                        CollagePhotoActivity.this.updateSaveVipBadge();
                        CollagePhotoActivity.this.setTextSettingVisible(false);
                    }

                    @Override
                    public void onSingleTap(DrawTextView drawTextView) {
                        if (CollagePhotoActivity.this.collageView != null) {
                            CollagePhotoActivity.this.collageView.setCurrentTextView(drawTextView);
                        }
                        CollagePhotoActivity.this.setTextSettingVisible(true);
                    }

                    @Override
                    public void onDoubleTap(TextData textData, DrawTextView drawTextView) {
                        if (CollagePhotoActivity.this.collageView != null) {
                            CollagePhotoActivity.this.collageView.setCurrentTextView(drawTextView);
                        }
                        ((DrawEditTextLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.dlEditTextContainer)).updateText(textData, drawTextView);
                        CollagePhotoActivity.this.setTextEditMode(true);
                    }
                });
                drawTextView.setEditSelected(true);
                ((RelativeLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.rlCollageContainer)).addView(drawTextView);
                if (CollagePhotoActivity.this.collageView != null) {
                    CollagePhotoActivity.this.collageView.addText(textData, drawTextView);
                }
                if (CollagePhotoActivity.this.collageView != null) {
                    CollagePhotoActivity.this.collageView.setCurrentTextView(drawTextView);
                }
                CollagePhotoActivity.this.setTextSettingVisible(true);
            }

            @Override
            public void onUpdateTextData(TextData textData, DrawTextView drawTextView) {
                if (drawTextView != null) {
                    drawTextView.setEditSelected(true);
                }
                if (drawTextView != null) {
                    drawTextView.postInvalidate();
                }
                if (CollagePhotoActivity.this.collageView != null) {
                    CollagePhotoActivity.this.collageView.setCurrentTextView(drawTextView);
                }
                CollagePhotoActivity.this.setTextSettingVisible(true);
            }
        });
        ((TextSettingLayout) _$_findCachedViewById(R.id.llCollageTextSetting)).setOnTextSettingListener(new TextSettingLayout.TextSettingListener() {
            @Override
            public void onChangeColor(int textColor) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setTextColor(textColor);
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeGradient(GradientData gradient) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.gradient = gradient;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeFont(String font) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setTextFont(font);
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangePaintBitmap(Bitmap paint) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setTextBitmap(paint);
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onTextFormatRegular() {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setFormatRegular();
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onTextFormatBold() {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setFormatBold();
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onTextFormatItalic() {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setFormatItalic();
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onTextFormatUnderline() {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setFormatUnderline();
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onTextFormatDeleteLine() {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setFormatDeleteline();
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeStrokeColor(int strokeColor) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.strokeColor = strokeColor;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeStrokeSize(float strokeSize) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.strokeWidth = strokeSize;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeShadowColor(int shadowColor) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setShadowColor(shadowColor);
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeShadowRadius(float shadowRadius) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.setShadowRadius(shadowRadius);
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeBgColor(int bgColor) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.backgroundColor = bgColor;
                    textData.backgroundGradient = null;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeBgGradient(GradientData gradient) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    // A background gradient resets the plain color to 0, and the plain color setter
                    // above clears the gradient.
                    textData.backgroundColor = 0;
                    textData.backgroundGradient = gradient;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeBgHorizontalPadding(float padding) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.paddingHorizontal = padding;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeBgCorner(float corner) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.cornerRadius = corner;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeBgVerticalPadding(float padding) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.paddingVertical = padding;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }

            @Override
            public void onChangeBorderColor(int borderColor) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.borderColor = borderColor;
                    textData.borderGradient = null;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
                CollagePhotoActivity.this.updateSaveVipBadge();
            }

            @Override
            public void onChangeBorderGradient(GradientData gradient) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.borderColor = 0;
                    textData.borderGradient = gradient;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
                CollagePhotoActivity.this.updateSaveVipBadge();
            }

            @Override
            public void onChangeBorderSize(float borderSize) {
                DrawTextView currentTextView = null;
                if (CollagePhotoActivity.this.collageView != null) {
                    currentTextView = CollagePhotoActivity.this.collageView.getCurrentTextView();
                }
                if (currentTextView != null) {
                    TextData textData = currentTextView.getTextData();
                    textData.borderWidth = borderSize;
                    currentTextView.setTextData(textData);
                    currentTextView.update();
                }
            }
        });
        ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbStickerAlpha)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                StickerView sticker = CollagePhotoActivity.this.currentSticker;
                if (sticker == null) {
                    return;
                }
                sticker.changeAlpha(progress);
                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvStickerOpacity)).setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((RelativeLayout) _$_findCachedViewById(R.id.rlAdsUnlockBackground)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CollagePhotoActivity.this.loadBackgroundAd();
                String str = CollagePhotoActivity.this.getString(R.string.watchAdUnlock) + "(" + CollagePhotoActivity.this.getString(R.string.freeInOneDay) + ")";
                CollagePhotoActivity collagePhotoActivity = CollagePhotoActivity.this;
                BackgroundAdapter adapter = collagePhotoActivity.backgroundAdapter;
                // Image of the background whose key is selected.
                String imagePath;
                if (adapter != null) {
                    imagePath = "";
                    if (adapter.pendingName != null) {
                        for (BackgroundBean bean : adapter.visibleItems) {
                            if (bean != null && TextUtils.equals(bean.categoryName, adapter.pendingName)) {
                                imagePath = bean.imagePath;
                                break;
                            }
                        }
                    }
                } else {
                    imagePath = null;
                }
                collagePhotoActivity.backgroundUnlockDialog = new UnlockAdDialog(collagePhotoActivity, str, imagePath, CollagePhotoActivity.this.getString(R.string.unlockAdLoading), CollagePhotoActivity.this.getString(R.string.retryUnlockAd), new UnlockAdDialog.UnlockAdDialogListener() {
                    @Override
                    public void onVipClick() {
                        BackgroundAdapter adapter = CollagePhotoActivity.this.backgroundAdapter;
                        String str = adapter != null ? adapter.pendingName : null;
                        CollagePhotoActivity collagePhotoActivity = CollagePhotoActivity.this;
                        BillingVipActivity.start(collagePhotoActivity, collagePhotoActivity.requestCodeVipBackground, "Collage_Bg_" + str);
                    }

                    @Override
                    public void onRequestLoadAds() {
                        CollagePhotoActivity.this.backgroundShowPending = true;
                        RewardedVideoAd rewardAd = CollagePhotoActivity.this.backgroundRewardAd;
                        if (rewardAd != null && rewardAd.isLoaded()) {
                            RewardedVideoAd b = CollagePhotoActivity.this.backgroundRewardAd;
                            if (b != null) {
                                b.show();
                            }
                            CollagePhotoActivity.this.backgroundShowPending = false;
                        } else if (!CollagePhotoActivity.this.backgroundAdLoading) {
                            CollagePhotoActivity.this.loadBackgroundAd();
                        }
                    }
                });
                Dialog backgroundDialog = CollagePhotoActivity.this.backgroundUnlockDialog;
                if (backgroundDialog != null) {
                    backgroundDialog.show();
                }
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.llFooterSpace)).setOnClickListener(CollageClickListener.INSTANCE0);
        ((LinearLayout) _$_findCachedViewById(R.id.llFooterBorder)).setOnClickListener(CollageClickListener.INSTANCE1);
        ((LinearLayout) _$_findCachedViewById(R.id.llFooterBur)).setOnClickListener(CollageClickListener.INSTANCE2);
        // Scroll the footer to the end and back to hint that it scrolls.
        new Handler().postDelayed(new Runnable() {
            // Runs 500 ms after setup and scrolls the footer with fullScroll(66), which is
            // View.FOCUS_RIGHT. 800 ms later it scrolls back with fullScroll(17), View.FOCUS_LEFT.
            @Override
            public final void run() {
                ((HorizontalScrollView) CollagePhotoActivity.this._$_findCachedViewById(R.id.hsvCollageFooter)).fullScroll(66);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ((HorizontalScrollView) CollagePhotoActivity.this._$_findCachedViewById(R.id.hsvCollageFooter)).fullScroll(17);
                    }
                }, 800);
            }
        }, 500);
    }

    /**
     * Status 1 shows the maximum-zoom message and status 2 the minimum one. Any other value,
     * including the -1 used when there is no collage view, shows nothing.
     */
    public final void showShapeMatrixMessage(int status) {
        String str;
        if (status == 1) {
            str = ViewUtils.getString(R.string.maxMatrix);
        } else if (status == 2) {
            str = ViewUtils.getString(R.string.minMatrix);
        } else {
            str = null;
        }
        if (str != null) {
            ImageUtils.show(str);
        }
    }

    /**
     * Does nothing while a load is running or an ad is already loaded. The flag is set before
     * loading, and the listener clears it when the load succeeds or fails.
     */
    public final void loadBackgroundAd() {
        if (!backgroundAdLoading) {
            RewardedVideoAd rewardAd = backgroundRewardAd;
            if (rewardAd != null && rewardAd.isLoaded()) {
                return;
            }
            backgroundAdLoading = true;
            try {
                backgroundRewardAd = MobileAds.getRewardedVideoAdInstance(this);
                if (backgroundRewardAd != null) {
                    backgroundRewardAd.setRewardedVideoAdListener(backgroundRewardListener);
                }
                if (backgroundRewardAd != null) {
                    backgroundRewardAd.loadAd("YOUR_BACKGROUND_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                }
            } catch (Exception e) {
                // Retry once with a fresh instance.
                backgroundRewardAd = MobileAds.getRewardedVideoAdInstance(this);
                if (backgroundRewardAd != null) {
                    backgroundRewardAd.setRewardedVideoAdListener(backgroundRewardListener);
                }
                if (backgroundRewardAd != null) {
                    backgroundRewardAd.loadAd("YOUR_BACKGROUND_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Same guard and single retry as loadBackgroundAd, using the frame ad fields and listener.
     */
    public final void loadFrameAd() {
        if (!frameAdLoading) {
            RewardedVideoAd rewardAd = frameRewardAd;
            if (rewardAd != null && rewardAd.isLoaded()) {
                return;
            }
            frameAdLoading = true;
            try {
                frameRewardAd = MobileAds.getRewardedVideoAdInstance(this);
                if (frameRewardAd != null) {
                    frameRewardAd.setRewardedVideoAdListener(frameRewardListener);
                }
                if (frameRewardAd != null) {
                    frameRewardAd.loadAd("YOUR_FRAME_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                }
            } catch (Exception e) {
                // Retry once with a fresh instance.
                frameRewardAd = MobileAds.getRewardedVideoAdInstance(this);
                if (frameRewardAd != null) {
                    frameRewardAd.setRewardedVideoAdListener(frameRewardListener);
                }
                if (frameRewardAd != null) {
                    frameRewardAd.loadAd("YOUR_FRAME_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Maps each footer button to its submenu. The image button opens the gallery to add a photo,
     * and the text button enters text edit mode and closes any submenu.
     */
    public final void footerItemClick(View view) {
        switch (view.getId()) {
            case R.id.btnCollageBackground:
                showFooterSubMenu(FOOTER_BACKGROUND, true);
                break;
            case R.id.btnCollageBlur:
                showFooterSubMenu(FOOTER_BLUR, true);
                break;
            case R.id.btnCollageBorder:
                showFooterSubMenu(FOOTER_BORDER, true);
                break;
            case R.id.btnCollageFilter:
                showFooterSubMenu(FOOTER_FILTER, true);
                break;
            case R.id.btnCollageFrame:
                showFooterSubMenu(FOOTER_FRAME, true);
                break;
            case R.id.btnCollageImage:
                GallerySelectActivity.Companion.start(this, 1013, requestCodeAddImage);
                break;
            case R.id.btnCollageLayout:
                showFooterSubMenu(layoutMenuIndex, true);
                break;
            case R.id.btnCollageRatio:
                showFooterSubMenu(FOOTER_RATIO, true);
                break;
            case R.id.btnCollageSpace:
                showFooterSubMenu(FOOTER_SPACE, true);
                break;
            case R.id.btnCollageSticker:
                showFooterSubMenu(FOOTER_STICKER, true);
                // Resets the sticker page index 500 ms after the panel opens, which is after its
                // 300 ms slide-in has ended.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ((StickerScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.llStickers)).resetPageIndex();
                    }
                }, 500);
                break;
            case R.id.btnCollageText:
                setTextEditMode(true);
                hideFooterSubMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the shape toolbar for the selected shape. Each button passes a matrix code to
     * setShapeMatrix; zoom results go on to showShapeMatrixMessage, and delete, filter, replace
     * and swap open their own flows.
     */
    public final void footerShapeMenuItemClick(View view) {
        switch (view.getId()) {
            case R.id.btnShapeCenter:
                if (collageView != null) {
                    collageView.setShapeMatrix(1);
                }
                break;
            case R.id.btnShapeDelete: {
                ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder();
                dialogBuilder.context = this;
                dialogBuilder.listener = new ShapeDeleteListener(this);
                dialogBuilder.buildDeleteDialog();
                dialogBuilder.show();
                break;
            }
            case R.id.btnShapeFilter: {
                LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.llShapeFooterFilter);
                // Tapping filter again while its panel is open just hides the panel, without the
                // cleanup done in hideShapeFilter.
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    _$_findCachedViewById(R.id.llShapeFooterFilter).setVisibility(View.GONE);
                    return;
                }
                // Shape selection is turned off while the panel is open, so the filter always goes
                // to the shape that was selected on entry.
                shapeFilterMode = true;
                if (collageView != null) {
                    collageView.setAllowSelect(false);
                }
                _$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.GONE);
                // Slides the filter panel up from one panel height below its place over 500 ms, in
                // place of the shape menu.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(500);
                _$_findCachedViewById(R.id.llShapeFooterFilter).setVisibility(View.VISIBLE);
                ((LinearLayout) _$_findCachedViewById(R.id.llShapeFooterFilter)).startAnimation(translateAnimation);
                ((FilterScrollLayout) _$_findCachedViewById(R.id.footerShapeFilter)).initFilters(shapeFilterChangeListener);
                if (!shapeFilterListenerSet) {
                    shapeFilterListenerSet = true;
                    ((AppCompatSeekBar) _$_findCachedViewById(R.id.sbShapeFilterAdjust)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) CollagePhotoActivity.this._$_findCachedViewById(R.id.sbShapeFilterAdjust);
                            int progress = appCompatSeekBar.getProgress();
                            CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.VISIBLE);
                            Ref.FloatRef strength = new Ref.FloatRef();
                            strength.element = 0.0f;
                            FilterScrollLayout filterScrollLayout = (FilterScrollLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.footerShapeFilter);
                            FilterBean currentFilterBean = filterScrollLayout.getCurrentFilterBean();
                            if (currentFilterBean == null) {
                                CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                                return;
                            }
                            int i = currentFilterBean.type;
                            if (i == 102) {
                                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvShapeFilterProgress)).setText(String.valueOf(progress));
                                strength.element = 1.0f - (((float) progress) / 100.0f);
                            } else if (i == 205 || i == 206) {
                                if (progress > 50) {
                                    strength.element = (((float) progress) - 50.0f) / 50.0f;
                                    ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvShapeFilterProgress)).setText(String.valueOf((progress - 50) * 2));
                                } else {
                                    strength.element = (-(50.0f - ((float) progress))) / 50.0f;
                                    ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvShapeFilterProgress)).setText(String.valueOf(-((50 - progress) * 2)));
                                }
                            } else if (i == 304) {
                                strength.element = ((float) progress) / 100.0f;
                                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvShapeFilterProgress)).setText(String.valueOf(progress));
                            } else if (i == 207 || i == 208) {
                                strength.element = (((float) progress) / 100.0f) * 4.0f;
                                ((TextView) CollagePhotoActivity.this._$_findCachedViewById(R.id.tvShapeFilterProgress)).setText(String.valueOf(progress));
                            }
                            // ShapeFilterSource reads the strength on io, and ShapeReplaceConsumer
                            // puts the result into the selected shape.
                            Observable.create(new ShapeFilterSource<>(CollagePhotoActivity.this, strength)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ShapeReplaceConsumer(CollagePhotoActivity.this));
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                break;
            }
            case R.id.btnShapeInside:
                if (collageView != null) {
                    collageView.setShapeMatrix(0);
                }
                break;
            case R.id.btnShapeReplace:
                GallerySelectActivity.Companion.start(this, 1012, requestCodeReplaceShape);
                break;
            case R.id.btnShapeRoomIn:
                showShapeMatrixMessage(collageView != null ? collageView.setShapeMatrix(8) : -1);
                break;
            case R.id.btnShapeRoomOut:
                showShapeMatrixMessage(collageView != null ? collageView.setShapeMatrix(9) : -1);
                break;
            case R.id.btnShapeRotateLeft:
                if (collageView != null) {
                    collageView.setShapeMatrix(3);
                }
                break;
            case R.id.btnShapeRotateRight:
                if (collageView != null) {
                    collageView.setShapeMatrix(2);
                }
                break;
            case R.id.btnShapeSwap: {
                // With two images swap right away, otherwise let the user pick the target.
                if (collageView != null && collageView.getShapeImageCount() == 2) {
                    if (collageView != null) {
                        collageView.swapBitmaps(0, 1);
                    }
                    break;
                }
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
                AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
                hideAnimation.setDuration(500);
                showAnimation.setDuration(500);
                LinearLayout swapDes = (LinearLayout) _$_findCachedViewById(R.id.llSwapDes);
                swapDes.setAnimation(showAnimation);
                HorizontalScrollView shapeMenu = (HorizontalScrollView) _$_findCachedViewById(R.id.hsvCollageFooterShapeMenu);
                shapeMenu.setAnimation(hideAnimation);
                animationSet.start();
                if (collageView != null) {
                    collageView.setSwapMode(true);
                }
                _$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.GONE);
                _$_findCachedViewById(R.id.llSwapDes).setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same guard as the other ad loaders, but without the retry block, so an exception goes
     * straight to the caller with the loading flag still set.
     */
    public final void loadStickerAd() {
        if (!stickerAdLoading) {
            RewardedVideoAd rewardAd = stickerRewardAd;
            if (rewardAd != null && rewardAd.isLoaded()) {
                return;
            }
            stickerAdLoading = true;
            stickerRewardAd = MobileAds.getRewardedVideoAdInstance(this);
            if (stickerRewardAd != null) {
                stickerRewardAd.setRewardedVideoAdListener(stickerRewardListener);
            }
            if (stickerRewardAd != null) {
                stickerRewardAd.loadAd("YOUR_STICKER_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Adjusts the screen for a single image: it sets collage size 45 unless a size is already set,
     * blurs the background with blurRadius, and hides the delete, swap, filter and replace
     * actions.
     */
    public final void setupSingleImageLayout() {
        if (!collageSizeSet) {
            if (collageView != null) {
                collageView.setCollageSize(45);
            }
        }
        if (collageView != null) {
            collageView.setBlurBitmap(blurRadius, false);
        }
        _$_findCachedViewById(R.id.btnShapeDelete).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.btnShapeSwap).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.btnShapeFilter).setVisibility(View.GONE);
        _$_findCachedViewById(R.id.btnShapeReplace).setVisibility(View.GONE);
    }

    /**
     * The VIP badge on Save shows only when locked content is in use and the user is not VIP.
     */
    public final void updateSaveVipBadge() {
        if (canSaveWithoutVip() && !ImageUtils.isVip()) {
            _$_findCachedViewById(R.id.ivSaveNeedVip).setVisibility(View.VISIBLE);
        } else {
            _$_findCachedViewById(R.id.ivSaveNeedVip).setVisibility(View.GONE);
        }
    }

    /**
     * Each request code routes to one branch on RESULT_OK; any other result or code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str = null;
        if (requestCode == requestCodeVipCollage) {
            if (resultCode == RESULT_OK) {
                updateSaveVipBadge();
            }
        } else if (requestCode == requestCodeSelectSticker) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    str = data.getStringExtra("extra_photo_path");
                }
                if (!TextUtils.isEmpty(str)) {
                    Observable.create(new PhotoPathSource<>(this, str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PhotoPathConsumer(this));
                }
            }
        } else if (requestCode == requestCodeReplaceShape) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    str = data.getStringExtra("extra_photo_path");
                }
                if (!TextUtils.isEmpty(str)) {
                    // isEmpty already rules out null. This check only proves to the code below
                    // that the string is not null.
                    if (str == null) {
                        return;
                    }
                    _$_findCachedViewById(R.id.pbCollage).setVisibility(View.VISIBLE);
                    // With no photos or no valid selected shape there is nothing to replace, so
                    // the progress bar is hidden and the chain is not started.
                    if (collagePhotoBeans == null || collagePhotoBeans.size() == 0) {
                        _$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                        return;
                    }
                    int shapeIndex = collageView == null ? -1 : collageView.getShapeIndex();
                    if (shapeIndex < 0) {
                        _$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                    } else if (collagePhotoBeans.size() <= shapeIndex) {
                        _$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
                    } else {
                        // The bean takes the new URI before decoding, so later filters read the
                        // replacement photo. The replaced photo is also unlocked, since no VIP
                        // filter has been applied to it yet.
                        collagePhotoBeans.get(shapeIndex).uri = ImageUtils.PathToUri(str);
                        collagePhotoBeans.get(shapeIndex).locked = false;
                        Observable.create(new BitmapFileLoader<>(str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ShapeReplaceConsumer(this));
                    }
                }
            }
        } else if (requestCode == requestCodeAddImage) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    str = data.getStringExtra("extra_photo_path");
                }
                if (!TextUtils.isEmpty(str)) {
                    Observable.create(new BitmapFileLoader<>(str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            new PhotoPathConsumer(this));
                }
            }
        } else if (requestCode == requestCodeVipSticker) {
            if (resultCode == RESULT_OK) {
                Dialog dialog = stickerUnlockDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((StickerScrollLayout) _$_findCachedViewById(R.id.llStickers)).unlockAllSticker();
            }
        } else if (requestCode == requestCodeVipFrame) {
            if (resultCode == RESULT_OK) {
                Dialog dialog2 = frameUnlockDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                // A frame purchase result refreshes the frame list only when the user is now VIP.
                // The dialog is closed either way.
                if (ImageUtils.isVip()) {
                    ((FrameScrollLayout) _$_findCachedViewById(R.id.footerFrame)).onVipSuccess();
                }
            }
        } else if (requestCode == requestCodeVipBackground && resultCode == RESULT_OK) {
            Dialog dialog3 = backgroundUnlockDialog;
            if (dialog3 != null) {
                dialog3.dismiss();
            }
            // Resets the adapter with a copy of its visible items so the rows redraw without
            // locks.
            if (ImageUtils.isVip() && backgroundAdapter != null && backgroundAdapter.attached) {
                backgroundAdapter.setData(new ArrayList<>(backgroundAdapter.visibleItems));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        Integer id = view != null ? view.getId() : null;
        if (id != null && id == R.id.tvSave) {
            // canSaveWithoutVip returns true only for a non-VIP user with locked content, so in
            // that case saving goes to the purchase flow.
            if (canSaveWithoutVip()) {
                BillingVipActivity.start(this, requestCodeVipCollage, "Collage");
                Map<String, String> map = Collections.singletonMap("enter", "Collage");
                FlurryAgent.logEvent("purchase", map);
            } else {
                _$_findCachedViewById(R.id.pbCollage).setVisibility(View.VISIBLE);
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                if (collageView != null) {
                    collageView.setCurrentTextSelect(false);
                }
                Observable.create(new SaveSource<>(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveConsumer(this));
            }
        } else if (id != null && id == R.id.ivCollageBack) {
            if (!exitConfirmed) {
                ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder();
                dialogBuilder.context = this;
                dialogBuilder.listener = new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        CollagePhotoActivity.this.finish();
                    }
                };
                dialogBuilder.buildDiscardDialog();
                dialogBuilder.show();
            } else {
                finish();
            }
        } else if (id != null && id == R.id.rlCloseShapeFilter) {
            hideShapeFilter();
        } else if (id != null && id == R.id.rlConfirmShapeFilter) {
            hideShapeFilter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display.getWidth and getHeight give provisional sizes. They are replaced by the
        // container size before the collage is built.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = defaultDisplay.getWidth();
        Display defaultDisplay2 = getWindowManager().getDefaultDisplay();
        screenHeight = defaultDisplay2.getHeight();
        setContentView(R.layout.activity_collage_photo);
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("extra_selected_photo");
        // Each string becomes a Uri in order. A missing or empty list leaves no beans, and
        // initViews then fails outside freestyle mode.
        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
            for (String parse : stringArrayListExtra) {
                collagePhotoBeans.add(new CollagePhotoBean(Uri.parse(parse)));
            }
        }
        freestyleMode = getIntent().getBooleanExtra("extra_is_freestyle", false);
        initViews();
        _$_findCachedViewById(R.id.pbCollage).setVisibility(View.VISIBLE);
        // Build the collage once the container has its final size.
        ((RelativeLayout) _$_findCachedViewById(R.id.rlCollageContainer)).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                if (!CollagePhotoActivity.this.containerLaidOut) {
                    CollagePhotoActivity.this.containerLaidOut = true;
                    RelativeLayout relativeLayout = (RelativeLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.rlCollageContainer);
                    CollagePhotoActivity.this.screenWidth = relativeLayout.getWidth();
                    RelativeLayout relativeLayout2 = (RelativeLayout) CollagePhotoActivity.this._$_findCachedViewById(R.id.rlCollageContainer);
                    CollagePhotoActivity.this.screenHeight = relativeLayout2.getHeight();
                    CollagePhotoActivity.this._$_findCachedViewById(R.id.pbCollage).setVisibility(View.VISIBLE);
                    Observable.create(new LayoutSource<>(CollagePhotoActivity.this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LayoutConsumer(CollagePhotoActivity.this));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collageView != null) {
            collageView.onDestroy();
        }
        if (stickerRewardAd != null) {
            stickerRewardAd.destroy(this);
        }
        if (frameRewardAd != null) {
            frameRewardAd.destroy(this);
        }
        if (backgroundRewardAd != null) {
            backgroundRewardAd.destroy(this);
        }
        stickerRewardAd = null;
        frameRewardAd = null;
        backgroundRewardAd = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Text settings close first. An open submenu then takes the press. With
        // none open, a discard prompt appears unless exitConfirmed is set, in which case default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textSettingVisible) {
                setTextSettingVisible(false);
                return true;
            }
            if (currentSubMenuIndex <= -1) {
                if (!exitConfirmed) {
                    ConfirmDialog.Builder dialogBuilder = new ConfirmDialog.Builder();
                    dialogBuilder.context = this;
                    dialogBuilder.listener = new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            CollagePhotoActivity.this.finish();
                        }
                    };
                    dialogBuilder.buildDiscardDialog();
                    dialogBuilder.show();
                    return true;
                }
            } else {
                hideFooterSubMenu();
                return true;
            }
        }
        // Any other key, or back when exitConfirmed is set and nothing is open, gets the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the collage uses locked content (photo filter, layout, text border,
     * frame or background) that needs VIP before saving.
     */
    public final boolean canSaveWithoutVip() {
        boolean z = false;
        // Any single locked photo is enough to count.
        for (CollagePhotoBean collagePhotoBean : collagePhotoBeans) {
            if (collagePhotoBean.locked) {
                z = true;
                break;
            }
        }
        BackgroundAdapter adapter = backgroundAdapter;
        boolean z2 = false;
        // The background counts as locked when the adapter needs an ad and the pending path's
        // parent folder name equals the pending name.
        if (adapter != null && adapter.needsAd && adapter.pendingPath != null) {
            String parentDirName = FileUtils.INSTANCE.getFileParentDirName(adapter.pendingPath);
            if (parentDirName != null && adapter.pendingName != null && parentDirName.equals(adapter.pendingName)) {
                z2 = true;
            }
        }
        // For a VIP user the result is false whatever is in use.
        if (!ImageUtils.isVip()) {
            if (!iconLocked && !z) {
                boolean textLocked = false;
                Iterable<DrawTextView> textViewList = collageView != null ? collageView.getTextViewList() : null;
                if (textViewList != null) {
                    for (DrawTextView textView : textViewList) {
                        TextData textData = textView.getTextData();
                        GradientData borderGradient = textData.borderGradient;
                        // A text is locked when its border color is non-zero or its border
                        // gradient type is non-zero. One such text is enough.
                        if (textData.borderColor != 0 || (borderGradient != null && borderGradient.type != 0)) {
                            textLocked = true;
                            break;
                        }
                    }
                }
                if (!textLocked) {
                    FrameBean currentFrameBean = ((FrameScrollLayout) _$_findCachedViewById(R.id.footerFrame)).getCurrentFrameBean();
                    // The current frame counts when it is VIP and not yet unlocked. The method
                    // returns false only when no check found anything locked.
                    boolean z3 = currentFrameBean != null && currentFrameBean.vip && !currentFrameBean.unlocked;
                    if (!z3 && !z2) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * true shows the text settings panel in place of the footer with a 500 ms slide-up, passes VIP
     * status to the panel, and closes the open submenu and the shape menu. false reverses this and
     * closes the panel.
     */
    public final void setTextSettingVisible(boolean z) {
        if (z) {
            textSettingVisible = true;
            View lineFooter = _$_findCachedViewById(R.id.vLineFooter);
            lineFooter.setVisibility(View.GONE);
            _$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.GONE);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);
            _$_findCachedViewById(R.id.llCollageTextSetting).setVisibility(View.VISIBLE);
            ((TextSettingLayout) _$_findCachedViewById(R.id.llCollageTextSetting)).startAnimation(animation);
            ((TextSettingLayout) _$_findCachedViewById(R.id.llCollageTextSetting)).setVip(ImageUtils.isVip());
            hideFooterSubMenu();
            _$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.GONE);
            return;
        }
        textSettingVisible = false;
        _$_findCachedViewById(R.id.llCollageTextSetting).setVisibility(View.GONE);
        View lineFooter = _$_findCachedViewById(R.id.vLineFooter);
        lineFooter.setVisibility(View.VISIBLE);
        _$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.VISIBLE);
        ((TextSettingLayout) _$_findCachedViewById(R.id.llCollageTextSetting)).close();
    }

    /**
     * Maps a FOOTER_* index to its button through findViewById, which skips the cache. The index
     * must be between 0 and 9.
     */
    public final Button getFooterButton(int index) {
        int[] iArr = {R.id.btnCollageLayout, R.id.btnCollageSticker, R.id.btnCollageRatio, R.id.btnCollageBlur, R.id.btnCollageBackground, R.id.btnCollageSpace, R.id.btnCollageFilter, R.id.btnCollageText, R.id.btnCollageFrame, R.id.btnCollageBorder};
        View findViewById = findViewById(iArr[index]);
        return (Button) findViewById;
    }

    /**
     * Maps the same index to its submenu panel. The order must match getFooterButton and the
     * FOOTER_* values.
     */
    public final View getFooterView(int index) {
        int[] iArr = {R.id.rvCollageIcon, R.id.llStickers, R.id.hsvRatio, R.id.llFooterBur, R.id.llBottomBackground, R.id.llFooterSpace, R.id.llFooterFilter, R.id.footerText, R.id.footerFrame, R.id.llFooterBorder};
        View findViewById = findViewById(iArr[index]);
        return findViewById;
    }

    /**
     * Leaves shape filter mode and allows selection again. If the panel is showing, it hides it
     * and its strength row, slides the shape menu back, and resets the filter selection to index
     * 0.
     */
    public final void hideShapeFilter() {
        shapeFilterMode = false;
        if (collageView != null) {
            collageView.setAllowSelect(true);
        }
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.llShapeFooterFilter);
        if (linearLayout.getVisibility() != View.GONE) {
            _$_findCachedViewById(R.id.llShapeFilterAdjust).setVisibility(View.GONE);
            _$_findCachedViewById(R.id.llShapeFooterFilter).setVisibility(View.GONE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            // The shape menu is made visible before its animation starts, so it slides up into
            // view.
            _$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.VISIBLE);
            ((HorizontalScrollView) _$_findCachedViewById(R.id.hsvCollageFooterShapeMenu)).startAnimation(translateAnimation);
            ((FilterScrollLayout) _$_findCachedViewById(R.id.footerShapeFilter)).changeSelectIndex(0);
        }
    }

    public final void setTextEditMode(boolean z) {
        // 8 is View.GONE. Leaving edit mode keeps the footer hidden while text settings are open,
        // and otherwise sets it to 0, View.VISIBLE.
        int i = 8;
        if (z) {
            _$_findCachedViewById(R.id.dlEditTextContainer).setVisibility(View.VISIBLE);
            _$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.GONE);
            // The header is set to INVISIBLE rather than GONE, so it keeps its space while the
            // editor is open.
            _$_findCachedViewById(R.id.rlHeaderCollage).setVisibility(View.INVISIBLE);
            ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditTextContainer)).onShow(true);
            textEditing = true;
            return;
        }
        _$_findCachedViewById(R.id.dlEditTextContainer).setVisibility(View.GONE);
        HorizontalScrollView horizontalScrollView2 = (HorizontalScrollView) _$_findCachedViewById(R.id.hsvCollageFooter);
        if (!textSettingVisible) {
            i = 0;
        }
        horizontalScrollView2.setVisibility(i);
        _$_findCachedViewById(R.id.rlHeaderCollage).setVisibility(View.VISIBLE);
        ((DrawEditTextLayout) _$_findCachedViewById(R.id.dlEditTextContainer)).onShow(false);
        textEditing = false;
    }

    /**
     * Looks the view up once and caches it by id. A null lookup is also stored, but a null entry
     * is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Click listeners with a mode value. initViews attaches the space, border and blur panels to
     * modes 0 to 2, and setting a listener makes those panels clickable.
     */
    public static final class CollageClickListener implements View.OnClickListener {
        public static final CollageClickListener INSTANCE0 = new CollageClickListener(0);
        public static final CollageClickListener INSTANCE1 = new CollageClickListener(1);
        public static final CollageClickListener INSTANCE2 = new CollageClickListener(2);

        public final int mode;

        public CollageClickListener(int i) {
            this.mode = i;
        }

        // Modes 0 to 2 do nothing; any other mode is invalid
        @Override
        public final void onClick(View view) {
            int i = this.mode;
            if (i != 0 && i != 1) {
                if (i != 2) {
                    throw null;
                }
                return;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Starts the screen for a result, passing the selected photo paths and the freestyle flag
         * under the keys that onCreate reads.
         */
        public final void start(Activity activity, ArrayList<String> selectedPhotos, int requestCode, boolean isFreeStyle) {
            Intent intent = new Intent(activity, CollagePhotoActivity.class);
            intent.putStringArrayListExtra("extra_selected_photo", selectedPhotos);
            intent.putExtra("extra_is_freestyle", isFreeStyle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
