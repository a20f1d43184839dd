/* Stand-in for the AppLovin SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Serves the next ad of a zone to the listener on the main looper; a zone, or an SDK, without an
 * id gets none.
 */
public class AppLovinAdService {
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        // No network request is made here, and any non-empty zone gets an ad, unlike AppLovin,
        // which fetches one.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdk.sdkKey.isEmpty() || zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(-1);
                return;
            }
            listener.adReceived(new AppLovinAd(zoneId));
        });
    }
}
