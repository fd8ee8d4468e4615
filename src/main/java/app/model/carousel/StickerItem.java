package app.model.carousel;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * One page of Home's carousel: a native ad, or a plain banner image.
 */
public class StickerItem {
    public boolean isAd;
    public UnifiedNativeAd nativeAd;
    public int imageResId;
}
