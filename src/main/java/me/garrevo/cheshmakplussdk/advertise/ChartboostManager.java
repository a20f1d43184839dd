/*
 * Drives the Chartboost library for interstitial and rewarded video ads. loadInterstitial and
 * loadRewardedVideo store the listener and call initAndCache. initAndCache refuses when the app is
 * in the background, availability fails or advertising is off. Otherwise it starts the library
 * with the configured app id and signature, installs a delegate from the shared
 * AdDelegateProvider, and caches one ad of the requested kind unless one is already held. The show
 * methods display only an ad the library reports as cached, and showInterstitial also enforces a
 * minimum interval counted from the stored app-open time.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import me.garrevo.cheshmakplussdk.core.Clock;
import me.garrevo.cheshmakplussdk.core.ConsentGate;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.Availability;

public class ChartboostManager {

    /**
     * Both ad kinds use the location Default; caching, checking and showing must all name the same
     * location to find the same ad.
     */
    public String interstitialLocation = "Default";
    public String rewardedLocation = "Default";

    public long timestamp;
    public AdEventListener listener;

    public InterstitialCallback interstitialCallback;
    public RewardedCallback rewardedCallback;

    public ChartboostManager() {}

    /**
     * The answer comes only from the library's cache for interstitialLocation; the arguments play
     * no part.
     */
    public Boolean hasInterstitial(Activity activity, InterstitialCallback interstitialCallback){
        return Chartboost.hasInterstitial(interstitialLocation);
    }

    public Boolean hasRewardedVideo(Activity activity, RewardedCallback rewardedCallback){
        return Chartboost.hasRewardedVideo(rewardedLocation);
    }

    public enum AdType {
        INTERSTITIAL, REWARDED, BANNER,
    }

    /**
     * timestamp is updated before the checks, so it changes even when the request is refused. On
     * refusal the listener gets onAdError with type "ch" and nothing is started or cached.
     */
    public final void initAndCache(Activity activity, Object callback, AdType adType) {
        this.timestamp = Clock.now();

        if (ConsentGate.isInBackground() || !Availability.isAvailable()) {
            // isInBackground is read again here, so background is the reason given when both
            // conditions hold.
            if (listener != null) listener.onAdError("ch", (ConsentGate.isInBackground()) ? "app in background" : "Garrevo not available");
            return;
        }
        PlusSettings settings = PlusSettings.getInstance(activity);
        if (!settings.isAdvertiseState()) {
            if (listener != null) listener.onAdError("ch","Advertise not enable");
            return;
        }

        // Kept on this manager as well; the delegate reports through the provider's own fields,
        // not these.
        if (callback != null) {
            if (callback instanceof InterstitialCallback)
                this.interstitialCallback = (InterstitialCallback) callback;
            if (callback instanceof RewardedCallback)
                this.rewardedCallback = (RewardedCallback) callback;
        }

        // Initialize the Chartboost Library
        String chartboostAppSignature = SdkConfig.getInstance().getAppSignature();
        Chartboost.startWithAppId(activity, SdkConfig.getInstance().getAppId(), chartboostAppSignature);

        Chartboost.setDelegate(AdDelegateProvider.getInstance().createDelegate(callback, listener, timestamp));

        // With auto caching off, nothing new is cached after a show until the next load call.
        Chartboost.setAutoCacheAds(false);

        // When an ad is already held, the cache call is skipped, so a repeated load does not fetch
        // again or fire another didCache event.
        if (adType == AdType.INTERSTITIAL && !Chartboost.hasInterstitial(interstitialLocation)) {
            Chartboost.cacheInterstitial(interstitialLocation);
        }
        if (adType == AdType.REWARDED && !Chartboost.hasRewardedVideo(rewardedLocation)) Chartboost.cacheRewardedVideo(rewardedLocation);
    }


    public void loadInterstitial(Activity activity, InterstitialCallback callback, AdEventListener listener) {
        // Stored before initAndCache because its refusal paths report through this field.
        this.listener = listener;
        initAndCache(activity, callback, AdType.INTERSTITIAL);
    }

    public void loadRewardedVideo(Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        initAndCache(activity, callback, AdType.REWARDED);
    }

    public void showInterstitial(Activity activity, InterstitialCallback callback) {

        PlusSettings plusSettings = PlusSettings.peekInstance();
        long открытиеВремя = plusSettings.getAppOpenTime();
        long delta = Clock.now() - открытиеВремя;
        long interstitialShowInterval = SdkConfig.getInstance().getInterstitialInterval();
        // Example: with an interval of 30000 and an app open 10000 earlier, delta 10000 < 30000
        // and the show is skipped with no callback. An open time of 0 turns the limit off.
        if (открытиеВремя != 0 && delta < interstitialShowInterval) {
            Logger.info("Interstitial", "limit show");
            return;
        }

        // If nothing is cached the call does nothing and no callback is told.
        if (Chartboost.hasInterstitial(interstitialLocation)) Chartboost.showInterstitial(interstitialLocation);
    }

    public void showRewardedVideo(Activity activity, RewardedCallback callback) {
        // Rewarded video has no interval limit.
        if (Chartboost.hasRewardedVideo(rewardedLocation)) Chartboost.showRewardedVideo(rewardedLocation);
    }

}
