/* Stand-in for the Vungle SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Initializes with an app id, then loads placements; a loaded placement can be played once.
 * Callbacks arrive on the main looper.
 */
public class Vungle {
    public enum Consent {OPTED_IN, OPTED_OUT}

    static final Handler main = new Handler(Looper.getMainLooper());
    static final Set<String> loaded = new HashSet<>();
    static Context context;
    private static boolean initialized;

    public static void init(String appId, Context appContext, InitCallback callback) {
        main.post(() -> {
            if (appId == null || appId.isEmpty()) {
                callback.onError(new VungleException("app id is empty"));
                return;
            }
            context = appContext;
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Empty here; Vungle stores the given consent status.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        main.post(() -> {
            if (!initialized || placementId == null || placementId.isEmpty()) {
                callback.onError(placementId, new VungleException("cannot load " + placementId));
                return;
            }
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * config is ignored here, so settings such as muting have no effect.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(placementId + " is not loaded"));
            return;
        }
        // All play callbacks fire in one posted step with nothing shown.
        main.post(() -> {
            callback.c(placementId);
            callback.b(placementId);
            callback.f(placementId);
            callback.h(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
