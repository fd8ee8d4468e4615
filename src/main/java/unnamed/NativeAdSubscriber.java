package unnamed;

import android.os.RemoteException;

import com.dranebex.photoeditor.activity.MainActivity;

import app.frame.NativeAdObserverA;
import app.frame.NativeAdObserverB;
import app.model.carousel.StickerItem;
import m.d.b.b.a.AdLoader;
import m.d.b.b.a.AdRequest;
import m.d.b.b.h.a.k3;
import m.d.b.b.h.a.lz1;
import m.d.b.b.h.a.qz1;
import m.d.b.b.h.a.xz1;
import m.d.b.b.h.a.z8;

/**
 * Emits sticker items taken from native ads loaded for the activity. Each subscription starts a
 * fresh load, and the ad callback observer does the emitting to the given emitter.
 */
public final class NativeAdSubscriber<T> implements o.a.d<StickerItem> {

    @Override
    public final void subscribe(o.a.c<StickerItem> itObser) {
        // the mode selects which native ad unit is loaded
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.context;
                // Fails fast with this message when the activity is null, before any ad objects
                // are created.
                m.c.j0.u0.d.checkNotNull(mainActivity, "context cannot be null");

                // Modes 0 and 1 differ only in the ad unit id and the observer class wrapped
                // below.
                xz1 nativeAdLoaderBuilder = (xz1) new lz1(qz1.j.b, mainActivity, "YOUR_NATIVE_AD_UNIT_ID_1", new z8()).zzd(mainActivity, false);
                k3 nativeAdListenerWrapper = new k3(new NativeAdObserverA(itObser));
                try {
                    // If attaching the listener fails, the error is only logged and the load
                    // continues.
                    nativeAdLoaderBuilder.zza(nativeAdListenerWrapper);
                } catch (RemoteException e) {
                    m.d.b.b.d.n.u.b.zzd("Failed to add google native ad listener", e);
                }
                AdLoader build = null;
                try {
                    build = new AdLoader(mainActivity, nativeAdLoaderBuilder.zzpd());
                } catch (RemoteException e) {
                    m.d.b.b.d.n.u.b.zzc("Failed to build AdLoader.", e);
                }
                // Asks for up to 3 native ads in a single load request.
                build.loadAds(new AdRequest.Builder().build(), 3);

                return;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.context;
                m.c.j0.u0.d.checkNotNull(mainActivity, "context cannot be null");

                xz1 nativeAdLoaderBuilder = (xz1) new lz1(qz1.j.b, mainActivity, "YOUR_NATIVE_AD_UNIT_ID_2", new z8()).zzd(mainActivity, false);
                k3 nativeAdListenerWrapper = new k3(new NativeAdObserverB(itObser));
                try {
                    nativeAdLoaderBuilder.zza(nativeAdListenerWrapper);
                } catch (RemoteException e) {
                    m.d.b.b.d.n.u.b.zzd("Failed to add google native ad listener", e);
                }
                AdLoader build = null;
                try {
                    build = new AdLoader(mainActivity, nativeAdLoaderBuilder.zzpd());
                } catch (RemoteException e) {
                    m.d.b.b.d.n.u.b.zzc("Failed to build AdLoader.", e);
                }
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
