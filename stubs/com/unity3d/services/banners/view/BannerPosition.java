/* Stand-in for the Unity Ads SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.unity3d.services.banners.view;

public enum BannerPosition {
    /**
     * Only one position here.
     */
    BOTTOM_CENTER
}
