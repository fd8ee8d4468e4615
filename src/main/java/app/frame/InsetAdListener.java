package app.frame;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;

import app.analytics.AnalyticsLogger;

/**
 * Listener of Home's fallback save interstitial: it reports clicks; a failed fallback load stays
 * failed (no further fallback).
 */
public class InsetAdListener extends AdListener {
    @Override
    public void onAdClicked() {
        FlurryAgent.logEvent("CLICK_ADS_SAVE_DONE");
        Bundle params = new Bundle();
        params.putString("fb_content_type", "save_2");
        AnalyticsLogger.logEvent("AdClick", params);
    }
}
