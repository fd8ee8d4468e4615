package app.frame;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.model.carousel.StickerItem;
import io.reactivex.ObservableEmitter;

/**
 * Hands each native ad loaded for Home's carousel (ad unit 2) on as an ad page.
 */
public class NativeAdObserverB implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ObservableEmitter<StickerItem> emitter;

    public NativeAdObserverB(ObservableEmitter<StickerItem> emitter) {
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
