/* Stand-in for the AdMob SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads. A loaded ad reaches the loaded-listener, then the AdListener's S.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Loads a native ad. */
    public void a(AdRequest request) {
        AdNetwork.post(() -> {
            if (!AdNetwork.valid(builder.adUnitId)) {
                if (builder.adListener != null) builder.adListener.E(AdNetwork.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            // Every load with a unit id succeeds at once here, with a headline-only ad and no
            // network request, unlike AdMob.
            if (builder.loadedListener != null) builder.loadedListener.l(new UnifiedNativeAd("Ad " + builder.adUnitId));
            if (builder.adListener != null) builder.adListener.S();
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** Asks for unified native ads, handed to this listener. */
        public Builder e(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        /** Sets the listener of the ad's events. */
        public Builder f(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** Sets the native ad options. */
        public Builder g(NativeAdOptions options) {
            return this;
        }

        /** Builds the loader. */
        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
