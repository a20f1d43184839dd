/* Stand-in for the Unity Ads SDK (not the real library): just what the ad SDK calls, under the names it calls them. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Initializes, then caches a placement when it is loaded or first asked for; a cached placement
 * is ready until shown. Results reach the listener given to initialize, on the main looper.
 */
public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR}

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<>();
    private static final Set<String> loading = new HashSet<>();
    private static boolean initialized;
    private static IUnityAdsListener listener;

    /**
     * testMode is ignored here; Unity Ads serves test ads when it is true.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        main.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                if (listener != null) listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
                return;
            }
            initialized = true;
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        if (cached.contains(placementId)) return true;
        // Asking readiness starts a load here; Unity Ads only reports the placement's state.
        load(placementId);
        return false;
    }

    public static void load(String placementId) {
        if (!loading.add(placementId)) return;
        main.post(() -> {
            loading.remove(placementId);
            if (!initialized || placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onUnityAdsError(initialized ? UnityAdsError.INVALID_ARGUMENT : UnityAdsError.NOT_INITIALIZED, "cannot load " + placementId);
                return;
            }
            cached.add(placementId);
            if (listener != null) listener.onUnityAdsReady(placementId);
        });
    }

    public static void show(Activity activity, String placementId) {
        if (!cached.remove(placementId)) {
            if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            return;
        }
        // Start and a completed finish come together with nothing played.
        main.post(() -> {
            if (listener == null) return;
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
