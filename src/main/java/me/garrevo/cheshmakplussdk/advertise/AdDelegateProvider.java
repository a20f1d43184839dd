/*
 * Turns the ad library's interstitial and rewarded video events into calls on the caller's typed
 * callbacks and on an AdEventListener. One shared provider holds the latest interstitial and
 * rewarded callbacks. createDelegate stores the callback under its type and returns a delegate
 * that reads those fields each time an event fires, so a later createDelegate call also changes
 * where earlier delegates report. Cache events send onAdInfo with null data, load failures send
 * onAdError with the library's error text, and display events send onAdLoaded, all with type "ch".
 */
package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;

public class AdDelegateProvider {
    /**
     * Set by getInstance on first use; the public constructor can still make other instances that
     * do not share these fields.
     */
    public static AdDelegateProvider instance;
    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;

    public AdDelegateProvider() {}

    /**
     * Builds the provider on the first call and returns the same one after that; there is no
     * synchronisation around the null check.
     */
    public static AdDelegateProvider getInstance(){
        if (instance == null) {
            instance = new AdDelegateProvider();
        }
        return instance;
    }

    /**
     * A null callback, or one of neither type, leaves both fields as they were, so the new
     * delegate reports to whatever callbacks were stored before.
     */
    public ChartboostDelegate createDelegate(Object callback, AdEventListener listener, long timestamp){
        if (callback != null) {
            if (callback instanceof InterstitialCallback)
                this.interstitialCallback = (InterstitialCallback) callback;
            if (callback instanceof RewardedCallback)
                this.rewardedCallback = (RewardedCallback) callback;
        }

        return new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                if (interstitialCallback != null) interstitialCallback.onAdLoaded();
                if (listener != null) listener.onAdInfo("ch", null);
            }

            @Override
            public void didFailToLoadInterstitial(String location, String error) {
                if (listener != null) listener.onAdError("ch", error);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                if (interstitialCallback != null) interstitialCallback.onAdOpened();
                // A display, not a cache event, is what reaches the listener as onAdLoaded.
                if (listener != null) listener.onAdLoaded("ch");
            }

            @Override
            public void didCloseInterstitial(String location) {
                if (interstitialCallback != null) interstitialCallback.onAdClosed();
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdLoaded();
                if (listener != null) listener.onAdInfo("ch", null);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, String error) {
                if (listener != null) listener.onAdError("ch", error);
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdOpened();
                if (listener != null) listener.onAdLoaded("ch");
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // Only rewardedCallback hears about completion and close; the listener gets
                // nothing for either, and the reward amount is not passed on.
                if (rewardedCallback != null) rewardedCallback.onRewarded();
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                if (rewardedCallback != null) rewardedCallback.onRewardedVideoAdClosed();
            }
        };
    }
}
