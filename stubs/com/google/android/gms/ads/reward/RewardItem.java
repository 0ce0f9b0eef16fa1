/*
 * Stand-in for the Mobile Ads SDK's reward (see MobileAds in the parent folder).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
