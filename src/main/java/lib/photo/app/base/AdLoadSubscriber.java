/*
 * When subscribed, builds an AdLoader for one native ad unit and asks for ads. Each ad that loads
 * is passed to the emitter's onNext. A new load starts on every subscription, since nothing is
 * kept between calls.
 */
package lib.photo.app.base;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads one native ad for the share screen and emits it when it arrives.
 */
public final class AdLoadSubscriber implements ObservableOnSubscribe<UnifiedNativeAd> {
    public final Activity activity;

    public AdLoadSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(final ObservableEmitter<UnifiedNativeAd> emitter) {
        AdLoader adLoader = new AdLoader.Builder(activity, "YOUR_SHARE_NATIVE_AD_UNIT_ID")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        emitter.onNext(ad);
                    }
                }).build();
        // A count of 1 asks the loader for a single ad in this request.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }
}
