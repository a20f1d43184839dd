/* Stand-in for the IronSource SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Initializes with an app key; then interstitials load on request, a rewarded video becomes
 * available on its own, and banners load into their layouts. Listeners hear on the main looper.
 */
public class IronSource {
    public enum AD_UNIT {BANNER, INTERSTITIAL, REWARDED_VIDEO}

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean interstitialReady;
    private static boolean rewardedAvailable;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        main.post(() -> {
            initialized = appKey != null && !appKey.isEmpty();
            for (AD_UNIT unit : adUnits) {
                // Rewarded video becomes available as soon as init runs with a nonempty key, with
                // no fetch, where IronSource loads it over the network first.
                if (unit == AD_UNIT.REWARDED_VIDEO && initialized && !rewardedAvailable) {
                    rewardedAvailable = true;
                    if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    /**
     * Empty here, as are the consent, metadata, network and lifecycle calls after it; IronSource
     * acts on each.
     */
    public static void setUserId(String id) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setConsent(boolean given) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /** The device's advertising id; the stand-in has none. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        main.post(() -> {
            if (!initialized) {
                if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(510, "IronSource is not initialized"));
                return;
            }
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        // Not ready returns with no callback; IronSource reports onInterstitialAdShowFailed
        // instead.
        if (!interstitialReady) return;
        interstitialReady = false;
        main.post(() -> {
            if (interstitialListener == null) return;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        // Not available returns with no callback; IronSource reports onRewardedVideoAdShowFailed
        // instead.
        if (!rewardedAvailable) return;
        rewardedAvailable = false;
        main.post(() -> {
            if (rewardedVideoListener == null) return;
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
            rewardedVideoListener.onRewardedVideoAdClosed();
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void destroyBanner(IronSourceBannerLayout layout) {
        layout.destroyed = true;
        layout.removeAllViews();
    }

    public static void loadBanner(IronSourceBannerLayout layout) {
        main.post(() -> {
            if (layout.listener == null) return;
            if (!initialized || layout.destroyed) {
                layout.listener.onBannerAdLoadFailed(new IronSourceError(606, "no banner to load"));
                return;
            }
            TextView banner = new TextView(layout.getContext());
            banner.setText("IronSource banner");
            banner.setBackgroundColor(0xFFFFCC80);
            layout.removeAllViews();
            layout.addView(banner);
            layout.listener.onBannerAdLoaded();
        });
    }
}
