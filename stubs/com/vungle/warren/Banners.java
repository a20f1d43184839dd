/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren;

public class Banners {
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        // The size is ignored; loading is the same as Vungle.loadAd.
        Vungle.loadAd(placementId, callback);
    }

    /**
     * The loaded banner's view, which starts playing at once; null when the placement is not
     * loaded.
     */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!Vungle.loaded.remove(placementId)) return null;
        Vungle.main.post(() -> {
            callback.c(placementId);
            callback.b(placementId);
        });
        return new VungleBanner(Vungle.context, placementId, size);
    }
}
