/* Stand-in for the Unity Ads SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerError(String message);
}
