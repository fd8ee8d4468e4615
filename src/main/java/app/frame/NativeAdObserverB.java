package app.frame;

import app.model.carousel.StickerItem;
import io.reactivex.ObservableEmitter;

/**
 * Hands each native ad loaded for Home's carousel (ad unit 2) on as an ad page, as NativeAdObserverA
 * does for ad unit 1.
 */
public class NativeAdObserverB extends NativeAdObserverA {

    public NativeAdObserverB(ObservableEmitter<StickerItem> emitter) {
        super(emitter);
    }
}
