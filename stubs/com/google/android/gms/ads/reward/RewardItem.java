package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem (not served on Maven Central): the reward a watched
 * video grants. The stand-in never grants one.
 */
public interface RewardItem {
}
