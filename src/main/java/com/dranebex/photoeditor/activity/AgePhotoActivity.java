/*
 * Shows the photo named by the "extra_photo_path" intent extra beside two aged renderings in a
 * three-page pager, and saves whichever page is current. onCreate wires the buttons, sets up the
 * rewarded video ad, creates the adapter and renders both aged bitmaps on an io thread, storing
 * them in this activity and in the adapter before moving the pager to page 1. Pages 1 and 2 can be
 * saved only while the adapter's unlocked flag is true, which VIP status, the video reward or a
 * RESULT_OK from the unlock screen sets. Saving runs SaveEmitter on an io thread and
 * SaveResultConsumer on the main thread, which opens the share screen. shouldShowAd and
 * isAdLoading tie the watch-ad tap to the ad callbacks.
 */
package com.dranebex.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import java.util.HashMap;

import app.frame.BaseActivity;
import app.photo.editor.sticker.AgePhotoAdapter;
import app.photo.editor.sticker.AgePhotoAdapter.AdapterListener;
import app.oldphoto.OldPhotoFilter;
import app.billing.ImageUtils;
import app.storage.StoragePaths;
import app.analytics.AnalyticsLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AgePhotoActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Cache used by _$_findCachedViewById, keyed by view id and created on the first lookup.
     */
    public HashMap _$_findViewCache;
    /**
     * Created in onCreate only when a photo path was given and null otherwise, which is why each
     * use checks it.
     */
    public AgePhotoAdapter pagerAdapter;
    /**
     * Aged rendering made with strength 50 on an io thread in onCreate and saved by SaveEmitter
     * action 1; null until that rendering has finished.
     */
    public Bitmap oldPhotoMild;
    /**
     * Aged rendering made with strength 70, saved by SaveEmitter action 2, and also null until
     * rendering finishes.
     */
    public Bitmap oldPhotoStrong;
    /**
     * Replaced in onCreate by the intent extra, which may be null, and used by SaveEmitter action
     * 0 as the file to copy.
     */
    public String photoPath = "";
    public RewardedVideoAd rewardedAd;
    /**
     * Set while a load request is pending so that loadRewardedAd does not start a second one.
     * Cleared when an ad has loaded or a load has failed.
     */
    public boolean isAdLoading;
    /**
     * Set only by the watch-ad tap and cleared nowhere in this class, so after one tap every later
     * successful load shows the ad at once and every failed load may be retried.
     */
    public boolean shouldShowAd;
    // request code of the screen that unlocks the aged photos
    public final int unlockRequestCode = 2332;
    /**
     * Handed to the adapter in onCreate; onVipClick starts the unlock screen with
     * unlockRequestCode so that its result returns through onActivityResult.
     */
    public AdapterListener adapterListener = new AdapterListener() {
        @Override
        public void onWatchAd() {
            // Plays the rewarded video now if it is loaded, otherwise as soon as it loads.
            AgePhotoActivity.this.shouldShowAd = true;
            RewardedVideoAd ad = AgePhotoActivity.this.rewardedAd;
            if (ad != null && ad.isLoaded()) {
                ad.show();
            } else {
                AgePhotoActivity.this.loadRewardedAd();
            }
        }

        @Override
        public void onVipClick() {
            BillingVipActivity.start(AgePhotoActivity.this, AgePhotoActivity.this.unlockRequestCode, "Age");
        }
    };
    /**
     * Registered on rewardedAd in onCreate and detached again in onDestroy.
     */
    public RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoCompleted() {
        }

        @Override
        public void onRewarded(RewardItem reward) {
            AgePhotoAdapter agePhotoAdapter = AgePhotoActivity.this.pagerAdapter;
            if (agePhotoAdapter != null) {
                agePhotoAdapter.unlocked = true;
            }
            ((ScrollViewPager) AgePhotoActivity.this._$_findCachedViewById(R.id.svpAgePhotos)).setAdapter(AgePhotoActivity.this.pagerAdapter);
            AgePhotoAdapter agePhotoAdapter2 = AgePhotoActivity.this.pagerAdapter;
            if (agePhotoAdapter2 != null) {
                agePhotoAdapter2.notifyDataSetChanged();
            }
            ScrollViewPager scrollViewPager2 = (ScrollViewPager) AgePhotoActivity.this._$_findCachedViewById(R.id.svpAgePhotos);
            int currentItem = scrollViewPager2.getCurrentItem();
            // Only a user still on the original photo (page 0) is moved to the first aged page; on
            // pages 1 or 2 the pager stays where it is.
            if (currentItem < 1) {
                ((ScrollViewPager) AgePhotoActivity.this._$_findCachedViewById(R.id.svpAgePhotos)).setCurrentItem(1, true);
            }
            FlurryAgent.logEvent("REWARD_ADS_AGE_REWARD");
            Bundle bundle = new Bundle();
            bundle.putString("fb_content_type", "age_reward");
            AnalyticsLogger.logEvent("AdImpression", bundle);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            if (AgePhotoActivity.this.shouldShowAd && !AgePhotoActivity.this.isDestroyed() && !AgePhotoActivity.this.isFinishing()) {
                AgePhotoActivity.this.loadRewardedAd();
            }
            // Cleared only after the retry above, which finds the load still pending, so a failing
            // load is not repeated at once; the next watch-ad tap starts a new one.
            AgePhotoActivity.this.isAdLoading = false;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // Cleared before showing, so a later loadRewardedAd can request a fresh ad once this
            // one has been used.
            AgePhotoActivity.this.isAdLoading = false;
            if (AgePhotoActivity.this.shouldShowAd) {
                // Hides the same loading overlay that photo rendering and saving use, in case it
                // is still visible while the ad opens.
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlLoading).setVisibility(View.GONE);
                RewardedVideoAd ad = AgePhotoActivity.this.rewardedAd;
                if (ad != null) {
                    ad.show();
                }
                FlurryAgent.logEvent("SHOW_ADS_AGE_REWARD");
                Bundle bundle = new Bundle();
                bundle.putString("fb_content_type", "age_photo");
                AnalyticsLogger.logEvent("AdImpression", bundle);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            FlurryAgent.logEvent("CLOSE_ADS_AGE_REWARD");
        }
    };
    /**
     * Updates the three thumbnail rings when the page changes; it is registered only when a photo
     * path is present.
     */
    public final PageSelectedListener pageChangeListener = new PageSelectedListener();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Looks a view up once and reuses it; a missing id stores null, so every later call misses the
     * cache and repeats findViewById.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be set before any cached lookup, because a lookup made earlier would
        // store null for that id.
        setContentView(R.layout.activity_old_photo);
        ((ImageView) _$_findCachedViewById(R.id.ivCancelAgePhoto)).setOnClickListener(new PageClickListener(0, this));
        ((TextView) _$_findCachedViewById(R.id.tvSaveAgePhoto)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The current page picks the save action: page 0 copies the original file, while
                // pages 1 and 2 save a rendered bitmap and need the adapter to be unlocked.
                ScrollViewPager scrollViewPager = (ScrollViewPager) AgePhotoActivity.this._$_findCachedViewById(R.id.svpAgePhotos);
                int currentItem = scrollViewPager.getCurrentItem();
                // One new destination path per tap, given to both the emitter and the consumer so
                // the share screen opens the file that was actually written.
                String newSavePicturePath = StoragePaths.getNewSavePicturePath();
                // VIP status is read again at save time, so a purchase made after onCreate also
                // unlocks saving.
                if (ImageUtils.isVip()) {
                    AgePhotoAdapter agePhotoAdapter = AgePhotoActivity.this.pagerAdapter;
                    if (agePhotoAdapter != null) {
                        agePhotoAdapter.unlocked = true;
                    }
                }
                // Page 0 is the unchanged photo and is saved without any unlock check.
                if (currentItem == 0) {
                    Observable.create(new SaveEmitter(0, AgePhotoActivity.this, newSavePicturePath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveResultConsumer(0, AgePhotoActivity.this, newSavePicturePath));
                } else if (currentItem == 1) {
                    AgePhotoAdapter agePhotoAdapter2 = AgePhotoActivity.this.pagerAdapter;
                    // A null adapter counts as locked, so nothing is saved.
                    if (agePhotoAdapter2 != null ? agePhotoAdapter2.unlocked : false) {
                        Observable.create(new SaveEmitter(1, AgePhotoActivity.this, newSavePicturePath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveResultConsumer(1, AgePhotoActivity.this, newSavePicturePath));
                        return;
                    }
                    AgePhotoAdapter agePhotoAdapter3 = AgePhotoActivity.this.pagerAdapter;
                    if (agePhotoAdapter3 != null) {
                        // When locked, the adapter shakes the lock on that page and the
                        // unlock_save message is shown through ImageUtils.show instead of saving.
                        agePhotoAdapter3.shakeUnlock(1);
                    }
                    ImageUtils.show(R.string.unlock_save);
                } else {
                    // Any index other than 0 or 1 is treated as page 2, the strong rendering.
                    AgePhotoAdapter agePhotoAdapter4 = AgePhotoActivity.this.pagerAdapter;
                    if (agePhotoAdapter4 != null ? agePhotoAdapter4.unlocked : false) {
                        Observable.create(new SaveEmitter(2, AgePhotoActivity.this, newSavePicturePath)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveResultConsumer(2, AgePhotoActivity.this, newSavePicturePath));
                        return;
                    }
                    AgePhotoAdapter agePhotoAdapter5 = AgePhotoActivity.this.pagerAdapter;
                    if (agePhotoAdapter5 != null) {
                        agePhotoAdapter5.shakeUnlock(2);
                    }
                    ImageUtils.show(R.string.unlock_save);
                }
            }
        });
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("extra_photo_path");
        this.photoPath = stringExtra;
        // With a null or empty path the pager listeners, page buttons, ad and rendering are all
        // skipped, leaving pagerAdapter and rewardedAd null; only the close and save buttons are
        // wired.
        if (!TextUtils.isEmpty(this.photoPath)) {
            ((ScrollViewPager) _$_findCachedViewById(R.id.svpAgePhotos)).addOnPageChangeListener(this.pageChangeListener);
            ((RelativeLayout) _$_findCachedViewById(R.id.rlNow)).setOnClickListener(new PageClickListener(1, this));
            ((RelativeLayout) _$_findCachedViewById(R.id.rlOld1)).setOnClickListener(new PageClickListener(2, this));
            ((RelativeLayout) _$_findCachedViewById(R.id.rlOld2)).setOnClickListener(new PageClickListener(3, this));
            this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
            RewardedVideoAd ad = this.rewardedAd;
            if (ad != null) {
                RewardedVideoAdListener listener = this.rewardedListener;
                ad.setRewardedVideoAdListener(listener);
            }
            // VIP users skip the ad preload; a later watch-ad tap still loads one through
            // loadRewardedAd.
            if (!ImageUtils.isVip()) {
                loadRewardedAd();
            }
            this.pagerAdapter = new AgePhotoAdapter(this, this.photoPath, this.adapterListener);
            AgePhotoAdapter agePhotoAdapter = this.pagerAdapter;
            if (agePhotoAdapter != null) {
                // VIP users start unlocked, so all three pages can be saved at once.
                agePhotoAdapter.unlocked = ImageUtils.isVip();
            }
            ScrollViewPager scrollViewPager = (ScrollViewPager) _$_findCachedViewById(R.id.svpAgePhotos);
            scrollViewPager.setAdapter(this.pagerAdapter);
            AgePhotoAdapter agePhotoAdapter2 = this.pagerAdapter;
            if (agePhotoAdapter2 != null) {
                agePhotoAdapter2.notifyDataSetChanged();
            }
            // renders both aged versions off the main thread, then shows the first aged page
            Observable.create(new ObservableOnSubscribe<Boolean>() {

                @Override
                public final void subscribe(ObservableEmitter<Boolean> emitter) {
                    // The fields are written from the io thread and read later on the main thread,
                    // by the consumer below and by SaveEmitter.
                    AgePhotoActivity.this.oldPhotoMild = OldPhotoFilter.getOldPhoto(AgePhotoActivity.this, AgePhotoActivity.this.photoPath, 50);
                    AgePhotoAdapter adapter = AgePhotoActivity.this.pagerAdapter;
                    if (adapter != null) {
                        adapter.mildPhoto = AgePhotoActivity.this.oldPhotoMild;
                    }
                    // The stronger strength, 70, produces the second aged page.
                    AgePhotoActivity.this.oldPhotoStrong = OldPhotoFilter.getOldPhoto(AgePhotoActivity.this, AgePhotoActivity.this.photoPath, 70);
                    AgePhotoAdapter adapter2 = AgePhotoActivity.this.pagerAdapter;
                    if (adapter2 != null) {
                        adapter2.strongPhoto = AgePhotoActivity.this.oldPhotoStrong;
                    }
                    // A single true value is emitted and the stream is not completed; the consumer
                    // simply runs once.
                    emitter.onNext(true);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

                @Override
                public final void accept(Boolean bool) {
                    // Hides the overlay, then sets the adapter again so the pages are rebuilt with
                    // the bitmaps now held by the adapter, and finally scrolls to page 1.
                    AgePhotoActivity.this._$_findCachedViewById(R.id.rlLoading).setVisibility(View.GONE);
                    ((ScrollViewPager) AgePhotoActivity.this._$_findCachedViewById(R.id.svpAgePhotos)).setAdapter(AgePhotoActivity.this.pagerAdapter);
                    AgePhotoAdapter adapter = AgePhotoActivity.this.pagerAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ((ScrollViewPager) AgePhotoActivity.this._$_findCachedViewById(R.id.svpAgePhotos)).setCurrentItem(1, true);
                }
            });
        }
    }

    final class PageSelectedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float f, int i2) {
        }

        PageSelectedListener() {
        }

        @Override
        public void onPageSelected(int i) {
            // Exactly one ring is marked selected; any page other than 0 or 1 marks rlOld2.
            if (i == 0) {
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlNow).setBackgroundResource(R.drawable.orange_middle_selected_ring);
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlOld1).setBackgroundResource(R.drawable.orange_middle_ring);
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlOld2).setBackgroundResource(R.drawable.orange_middle_ring);
            } else if (i == 1) {
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlNow).setBackgroundResource(R.drawable.orange_middle_ring);
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlOld1).setBackgroundResource(R.drawable.orange_middle_selected_ring);
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlOld2).setBackgroundResource(R.drawable.orange_middle_ring);
            } else {
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlNow).setBackgroundResource(R.drawable.orange_middle_ring);
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlOld1).setBackgroundResource(R.drawable.orange_middle_ring);
                AgePhotoActivity.this._$_findCachedViewById(R.id.rlOld2).setBackgroundResource(R.drawable.orange_middle_selected_ring);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the unlock screen unlocks; cancelled results and other request
        // codes are ignored.
        if (requestCode == this.unlockRequestCode && resultCode == RESULT_OK) {
            AgePhotoAdapter agePhotoAdapter = this.pagerAdapter;
            Boolean valueOf = agePhotoAdapter != null ? Boolean.valueOf(agePhotoAdapter.unlocked) : null;
            if (!valueOf.booleanValue()) {
                AgePhotoAdapter agePhotoAdapter2 = this.pagerAdapter;
                if (agePhotoAdapter2 != null) {
                    agePhotoAdapter2.unlocked = true;
                }
                ((ScrollViewPager) _$_findCachedViewById(R.id.svpAgePhotos)).setAdapter(this.pagerAdapter);
                // Same refresh as after a video reward: the adapter is set again and a user on
                // page 0 is moved to page 1.
                AgePhotoAdapter agePhotoAdapter3 = this.pagerAdapter;
                if (agePhotoAdapter3 != null) {
                    agePhotoAdapter3.notifyDataSetChanged();
                }
                ScrollViewPager scrollViewPager2 = (ScrollViewPager) _$_findCachedViewById(R.id.svpAgePhotos);
                if (scrollViewPager2.getCurrentItem() < 1) {
                    ((ScrollViewPager) _$_findCachedViewById(R.id.svpAgePhotos)).setCurrentItem(1, true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the ad is destroyed, so no ad callback is aimed at this
        // activity afterwards.
        RewardedVideoAd ad = this.rewardedAd;
        if (ad != null) {
            ad.setRewardedVideoAdListener(null);
            ad.destroy(this);
        }
        super.onDestroy();
    }

    // starts loading the rewarded video unless a load is already pending
    public final void loadRewardedAd() {
        // The flag is set before the request, so repeated calls do nothing until
        // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad clears it.
        if (!this.isAdLoading) {
            this.isAdLoading = true;
            RewardedVideoAd ad = this.rewardedAd;
            if (ad != null) {
                ad.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
            }
        }
    }
}
