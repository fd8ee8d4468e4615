package app.frame;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.model.carousel.StickerItem;
import io.reactivex.ObservableEmitter;

/**
 * Hands each native ad loaded for Home's carousel (ad unit 1) on as an ad page.
 */
public class NativeAdObserverA implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ObservableEmitter<StickerItem> emitter;

    public NativeAdObserverA(ObservableEmitter<StickerItem> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        StickerItem item = new StickerItem();
        item.isAd = true;
        item.nativeAd = ad;
        emitter.onNext(item);
    }
}
