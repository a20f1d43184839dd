/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad: loaded until it is shown once.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void g(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void e(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void d(AdRequest request) {
        loading = true;
        AdNetwork.post(() -> {
            loading = false;
            // A missing unit id goes to the listener's E here, unlike AdMob's InterstitialAd,
            // which throws IllegalStateException when it is unset.
            if (!AdNetwork.valid(adUnitId)) {
                if (listener != null) listener.E(AdNetwork.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            if (listener != null) listener.S();
        });
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Whether a load is under way. */
    public boolean c() {
        return loading;
    }

    /** Shows the loaded ad, which opens and then closes. */
    public void j() {
        if (!loaded) return;
        loaded = false;
        AdNetwork.post(() -> {
            if (listener != null) {
                listener.U();
                listener.z();
            }
        });
    }
}
