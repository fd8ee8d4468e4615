package lib.photo.app.base;

import com.dranebex.photoeditor.activity.SharePhotoActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.reactivex.functions.Consumer;

/**
 * Binds the loaded native ad to the share screen, on the main thread.
 */
public final class AdLoadConsumer implements Consumer<UnifiedNativeAd> {
    public final SharePhotoActivity activity;

    public AdLoadConsumer(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(UnifiedNativeAd ad) {
        activity.loadUnifiedNativeAd(ad);
    }
}
