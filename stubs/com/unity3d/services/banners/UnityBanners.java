/* Stand-in for the Unity Ads SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.view.BannerPosition;

/**
 * Loads a banner view for a placement once Unity Ads is initialized.
 */
public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /**
     * Empty here; Unity Ads places the banner at the given position.
     */
    public static void setBannerPosition(BannerPosition bannerPosition) {
    }

    public static void loadBanner(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!UnityAds.isInitialized() || placementId == null || placementId.isEmpty()) {
                listener.onUnityBannerError("cannot load banner " + placementId);
                return;
            }
            TextView banner = new TextView(activity);
            banner.setText("Unity banner " + placementId);
            banner.setBackgroundColor(0xFF90CAF9);
            listener.onUnityBannerLoaded(placementId, banner);
        });
    }
}
