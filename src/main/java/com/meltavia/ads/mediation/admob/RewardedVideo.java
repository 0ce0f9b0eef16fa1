/*
 * Wraps the Mobile Ads rewarded video singleton for one ad unit and relays its callbacks to a
 * RewardedVideoListener. The constructor registers this object as the ad's listener, addAdUnit
 * stores the unit and starts the first load, and show plays a loaded ad. Each reward credits
 * RewardManager and triggers a reload, as does closing the ad. The listener hears about the reward
 * only if the latest show call asked for it.
 */
package com.meltavia.ads.mediation.admob;

import android.content.Context;

import com.meltavia.vlplayer.rewards.RewardManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideo implements RewardedVideoAdListener {

    public interface RewardedVideoListener{
        void onRewardedVideoLoaded();
        void onRewardedVideoRewarded(int rewarded);
    }

    RewardedVideoListener listener;

    private RewardedVideoAd mRewardedVideoAd;

    private String adunit;
    /**
     * Set by each show call; it decides only whether onRewarded forwards the amount to the
     * listener, since the currency is credited either way.
     */
    private boolean notifyListenerAfterRewarded;
    public RewardedVideo(Context context, RewardedVideoListener listener){
        this.listener = listener;
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // Every ad callback below arrives here only because of this registration.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    /** Sets the ad unit and loads the first ad from it. */
    public void addAdUnit(String adunit){
        this.adunit = adunit;
        loadRewardedVideoAd();
    }

    public boolean isLoaded(){
        return mRewardedVideoAd.isLoaded();
    }
    public void show(boolean notify){

        if (mRewardedVideoAd != null) {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
                // Overwritten on every successful show, so it applies to the reward from the most
                // recent ad shown.
                notifyListenerAfterRewarded = notify;
            }
        }
    }
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd(adunit,
                new AdRequest.Builder().build());
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        if(listener != null) listener.onRewardedVideoLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reloads from the stored adunit so another ad can be ready for the next show; this relies
        // on addAdUnit having been called first.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The credit happens before and regardless of the notify flag.
        RewardManager.awardCurrency(rewardItem.getAmount());
        loadRewardedVideoAd();
        if(listener != null && notifyListenerAfterRewarded) listener.onRewardedVideoRewarded(rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
