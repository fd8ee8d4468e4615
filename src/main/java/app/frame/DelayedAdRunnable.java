package app.frame;

import android.os.Bundle;

import com.dranebex.photoeditor.activity.MainActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;

import app.analytics.AnalyticsLogger;

/**
 * Shows Home's save interstitial a moment after the "an ad follows" toast, records the time for
 * the two-minute throttle and loads the next one. Nothing happens once Home is closing.
 */
public class DelayedAdRunnable implements Runnable {
    public final MainActivity activity;

    public DelayedAdRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InterstitialAd saveAd = activity.getSaveAd();
        if (activity.isFinishing() || saveAd == null || !saveAd.isLoaded()) {
            return;
        }
        saveAd.show();
        activity.setMLastSaveAdTime(System.currentTimeMillis());
        FlurryAgent.logEvent("SHOW_ADS_SAVE_DONE");
        Bundle params = new Bundle();
        params.putString("fb_content_type", "save_1");
        AnalyticsLogger.logEvent("AdImpression", params);
        activity.loadSaveInterstitial();
    }
}
