package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (not served on Maven Central). A request carries
 * nothing: no ad is ever served for it.
 */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
