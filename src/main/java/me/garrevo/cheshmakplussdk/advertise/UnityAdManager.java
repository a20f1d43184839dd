/*
 * Holds the Unity Ads setup shared by the controller: a lazily created instance that remembers the
 * latest interstitial and rewarded callbacks and calls UnityAds.initialize at most once.
 * initialize builds one IUnityAdsListener, and the status listener and activity it captures come
 * from that first call. Later calls return early, so only callbacks changed through setCallback
 * affect later events. The listener matches each event's placement against the interstitial and
 * rewarded ids read at construction, and forwards the event to the matching pending callback and
 * to the status listener.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PlusSettings;
import me.garrevo.cheshmakplussdk.core.SdkConfig;

public class UnityAdManager {
    /**
     * Public and static, so code outside getInstance can read or replace it.
     */
    public static UnityAdManager instance;
    /**
     * Replaced by setCallback and read by the listener when each event arrives, so events reach
     * the latest callback of each kind.
     */
    public InterstitialCallback pendingInterstitial;
    public RewardedCallback pendingRewarded;
    /**
     * Set true after the first initialize call, whether or not this class itself called
     * UnityAds.initialize.
     */
    public boolean initialized;
    private String INTERSTITIAL_ID;
    private String VIDEO_ID;

    public UnityAdManager() {
        INTERSTITIAL_ID = SdkConfig.getInstance().getUnityInterstitialPlacement();
        SdkConfig.getInstance().getUnityBannerPlacement();
        VIDEO_ID = SdkConfig.getInstance().getUnityRewardedPlacement();
        initialized = false;
    }

    public static UnityAdManager getInstance() {
        if (instance == null) {
            instance = new UnityAdManager();
        }
        return instance;
    }

    /**
     * The returned listener keeps statusListener and act fixed for its whole life.
     */
    public IUnityAdsListener createUnityListener(AdEventListener statusListener, long lastShowTime, boolean rewarded, Activity act) {
        return new IUnityAdsListener() {

            @Override
            public void onUnityAdsReady(String placement) {
                // Both checks run independently, and the status listener is told about every ready
                // placement, banner placements included.
                if (pendingInterstitial != null && placement.equals(INTERSTITIAL_ID)) {
                    pendingInterstitial.onAdLoaded();
                }
                if (pendingRewarded != null && placement.equals(VIDEO_ID)) {
                    pendingRewarded.onRewardedVideoAdLoaded();
                }
                if (statusListener != null) {
                    statusListener.onAdInfo("un", null);
                }
            }

            @Override
            public void onUnityAdsStart(String placement) {
                if (placement.equals(INTERSTITIAL_ID)) {
                    // Settings come from act, the activity given to initialize.
                    PlusSettings adPrefs = PlusSettings.getInstance(act);
                    if (pendingInterstitial != null) {
                        pendingInterstitial.onAdOpened();
                    }
                    // Counts each interstitial start in the settings.
                    adPrefs.setLastInterstitialShowCount(adPrefs.getLastInterstitialShowCount() + 1);
                    if (statusListener != null) {
                        statusListener.onAdLoaded("un");
                    }
                }
                if (placement.equals(VIDEO_ID)) {
                    RewardedCallback callback = pendingRewarded;
                    if (callback != null) {
                        callback.onRewardedVideoAdOpened();
                    }
                    if (statusListener != null) {
                        statusListener.onAdLoaded("un");
                    }
                }
            }

            @Override
            public void onUnityAdsFinish(final String placement, UnityAds.FinishState finishState) {
                if (placement.equals(INTERSTITIAL_ID)) {
                    if (pendingInterstitial != null) {
                        pendingInterstitial.onAdClosed();
                    }
                }
                if (placement.equals(VIDEO_ID)) {
                    RewardedCallback callback = pendingRewarded;
                    if (callback != null) {
                        callback.onRewardedVideoAdClosed();
                        // onRewarded fires only after the close callback and only for COMPLETED;
                        // any other finish state produces the close callback alone.
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            //Play video completed event
                            pendingRewarded.onRewarded();
                        }
                    }
                }

                // Sent for every finished placement, including ones that match neither id.
                if (statusListener != null) {
                    statusListener.onAdEvent("un", null);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                if (statusListener != null) {
                    statusListener.onAdError("un", message);
                }
            }
        };
    }

    /**
     * activity is the context handed to Unity, and act is kept by the listener for settings. When
     * Unity was already initialized elsewhere, no listener is attached, yet the flag is still set,
     * so later calls never attach one.
     */
    public void initialize(Activity activity, String gameId, AdEventListener statusListener, long lastShowTime, boolean rewarded, Activity act) {
        if (initialized) return;
        //UnityAd Init
        if (!UnityAds.isInitialized()) { //Check is unity initialized before.
            UnityAds.initialize(activity, gameId, createUnityListener(statusListener, lastShowTime, rewarded, act), GarrevoPlus.isTestMode());
        }
        initialized = true;
    }

    /**
     * An object implementing both interfaces fills both slots; null or any other type changes
     * nothing.
     */
    public void setCallback(Object callback) {
        if (callback != null) {
            if (callback instanceof InterstitialCallback)
                pendingInterstitial = (InterstitialCallback) callback;
            if (callback instanceof RewardedCallback)
                pendingRewarded = (RewardedCallback) callback;
        }
    }
}
