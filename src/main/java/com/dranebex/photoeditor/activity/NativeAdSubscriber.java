package com.dranebex.photoeditor.activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import app.frame.NativeAdObserverA;
import app.frame.NativeAdObserverB;
import app.model.carousel.StickerItem;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits sticker items taken from native ads loaded for the activity. Each subscription starts a
 * fresh load, and the ad callback observer does the emitting to the given emitter.
 */
public final class NativeAdSubscriber implements ObservableOnSubscribe<StickerItem> {

    @Override
    public final void subscribe(ObservableEmitter<StickerItem> itObser) {
        // the mode selects which native ad unit is loaded
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.context;
                // The builder fails fast with "context cannot be null" when the activity is null.
                // Modes 0 and 1 differ only in the ad unit id and the observer class given below.
                AdLoader build = new AdLoader.Builder(mainActivity, "YOUR_NATIVE_AD_UNIT_ID_1").forUnifiedNativeAd(new NativeAdObserverA(itObser)).build();
                // Asks for up to 3 native ads in a single load request.
                build.loadAds(new AdRequest.Builder().build(), 3);

                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.context;
                AdLoader build = new AdLoader.Builder(mainActivity, "YOUR_NATIVE_AD_UNIT_ID_2").forUnifiedNativeAd(new NativeAdObserverB(itObser)).build();
                build.loadAds(new AdRequest.Builder().build(), 3);

                return;
            }
            default:
                throw null;
        }

    }

    public NativeAdSubscriber(int mode, Object context) {
        this.mode = mode;
        this.context = context;
    }

    public final Object context;
    public final int mode;
}
