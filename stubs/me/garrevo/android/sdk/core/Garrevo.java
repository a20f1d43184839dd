/* Stand-in for the host Garrevo SDK (not the real library): just what this project calls, under the names it calls them. */
package me.garrevo.android.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import me.garrevo.android.sdk.core.network.GarrevoCallback;

public class Garrevo {
    /** The host SDK's version code (4.1.3). */
    public static final int VERSION_CODE = 91;
    private static String garrevoId;

    /**
     * Registers the app with the tracker; the callback gets this install's id on the main looper.
     */
    public static void initTracker(String appKey, GarrevoCallback callback) {
        synchronized (Garrevo.class) {
            if (garrevoId == null) garrevoId = UUID.nameUUIDFromBytes((appKey + ":" + UUID.randomUUID()).getBytes()).toString();
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onGarrevoIdReceived(garrevoId));
    }
}
