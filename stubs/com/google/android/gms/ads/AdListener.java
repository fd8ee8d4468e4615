package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (not served on Maven Central): the callbacks an
 * interstitial reports to. With the stand-in only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
