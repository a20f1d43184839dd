/* Stand-in for the Chartboost SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Caches an ad per location once started with an app id; a cached ad stays until shown. The
 * delegate hears each step on the main looper.
 */
public class Chartboost {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static String appId = "";
    private static ChartboostDelegate delegate;
    private static boolean autoCache = true;

    /**
     * Only the id is kept here; the activity and signature are ignored, unlike Chartboost, which
     * starts its session with them.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id == null ? "" : id;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setAutoCacheAds(boolean enabled) {
        autoCache = enabled;
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheInterstitial(String location) {
        main.post(() -> {
            if (appId.isEmpty() || location == null || location.isEmpty()) {
                if (delegate != null) delegate.didFailToLoadInterstitial(location, "no app id or location");
                return;
            }
            interstitials.add(location);
            if (delegate != null) delegate.didCacheInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(String location) {
        main.post(() -> {
            if (appId.isEmpty() || location == null || location.isEmpty()) {
                if (delegate != null) delegate.didFailToLoadRewardedVideo(location, "no app id or location");
                return;
            }
            rewardedVideos.add(location);
            if (delegate != null) delegate.didCacheRewardedVideo(location);
        });
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) return;
        // No ad appears here: display and close are reported at once, unlike Chartboost, which
        // reports them as the user views and closes the ad.
        main.post(() -> {
            if (delegate != null) {
                delegate.didDisplayInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
            if (autoCache) cacheInterstitial(location);
        });
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) return;
        // No video plays here: display, completion with a reward of 1 and close are reported at
        // once, unlike Chartboost, which reports them as the user watches.
        main.post(() -> {
            if (delegate != null) {
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didCloseRewardedVideo(location);
            }
            if (autoCache) cacheRewardedVideo(location);
        });
    }
}
